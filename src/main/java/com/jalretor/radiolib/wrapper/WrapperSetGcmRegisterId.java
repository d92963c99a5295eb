/*
 * Sends gcm_register_id to the podcast API with no callback; errors are only printed.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperSetGcmRegisterId
{
	String gcm_register_id;
	
	WsApiBasePodcast api;
	
	public WrapperSetGcmRegisterId(WsApiBasePodcast api)
	{
		this.api=api;
	}

	public void execute(String gcm_register_id)
	{
		this.gcm_register_id=gcm_register_id;
		
		new SetGcmRegisterIdTask();
	}

	private class SetGcmRegisterIdTask extends MyAsync
	{
		@Override
		protected void inBackground()
		{
			try
			{
				// Reads the wrapper field when this runs, so it sends the value from the latest
				// execute call; a null id sends nothing.
				if(gcm_register_id!=null) api.setGcmRegisterId(gcm_register_id);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onResult()
		{
		}
	}
}
