/*
 * Fire-and-forget change to a podcast's notification setting. execute stores the flag and the
 * podcast, the task copies both in its field initializers while it is built, and inBackground
 * passes them to setNotif. Failures are only printed.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperSetNotif
{
	Podcast podcast;
	boolean enabled;
	
	WsApiBasePodcast api;
	
	public WrapperSetNotif(WsApiBasePodcast api)
	{
		this.api=api;
	}

	public void execute(boolean enabled,Podcast podcast)
	{
		this.enabled=enabled;
		this.podcast=podcast;
		
		new SetNotifTask();
	}

	private class SetNotifTask extends MyAsync
	{
		Podcast podcast=WrapperSetNotif.this.podcast;
		boolean enabled=WrapperSetNotif.this.enabled;
		@Override
		protected void inBackground()
		{
			try
			{
				api.setNotif(podcast,enabled);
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
