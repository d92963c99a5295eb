/*
 * Fire-and-forget call that records a viewing of an Emission: execute stores the emission, the
 * task copies it while it is built, and inBackground passes it to the API. Failures are only
 * printed, and onResult reports nothing to the caller.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Emission;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperAddVisionnagePodcast
{
	Emission emission;
	boolean enabled;
	
	WsApiBasePodcast api;
	
	public WrapperAddVisionnagePodcast(WsApiBasePodcast api)
	{
		this.api=api;
	}

	public void execute(Emission emission)
	{
		this.emission=emission;
		
		new AddVisionnageTask();
	}

	private class AddVisionnageTask extends MyAsync
	{
		Emission emission=WrapperAddVisionnagePodcast.this.emission;
		@Override
		protected void inBackground()
		{
			try
			{
				api.addVisionnage(emission);
			}catch(Exception e)
			{e.printStackTrace();
			}
		}
		@Override
		public void onResult()
		{
		}
	}
}
