/*
 * Sends gcm_register_id to WsApiNotifSender with no callback to the caller; exceptions are printed
 * and dropped.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.utils.WsApiNotifSender;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperSetGcmRegisterIdOnNotifSender
{
	String gcm_register_id;
	
	WsApiNotifSender api;
	
	public WrapperSetGcmRegisterIdOnNotifSender(WsApiNotifSender api)
	{
		this.api=api;
	}

	public void execute(String gcm_register_id)
	{
		this.gcm_register_id=gcm_register_id;
		
		new SetGcmRegisterIdOnNotifSenderTask();
	}

	private class SetGcmRegisterIdOnNotifSenderTask extends MyAsync
	{
		@Override
		protected void inBackground()
		{
			try
			{
				// gcm_register_id is read from the wrapper at run time rather than copied into the
				// task, so the value from the latest execute call is sent; null skips the call.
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
