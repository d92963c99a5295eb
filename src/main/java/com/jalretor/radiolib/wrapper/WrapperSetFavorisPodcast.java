/*
 * Fire-and-forget update of a podcast's favourite state. execute stores the flag and the podcast,
 * the task copies both while it is built, and inBackground sends them. Errors are only printed,
 * and onResult reports nothing.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperSetFavorisPodcast
{
	Podcast podcast;
	boolean enabled;
	
	WsApiBasePodcast api;
	
	public WrapperSetFavorisPodcast(WsApiBasePodcast api)
	{
		this.api=api;
	}

	public void execute(boolean enabled,Podcast podcast)
	{
		this.enabled=enabled;
		this.podcast=podcast;
		
		new SetFavorisTask();
	}

	private class SetFavorisTask extends MyAsync
	{
		Podcast podcast=WrapperSetFavorisPodcast.this.podcast;
		boolean enabled=WrapperSetFavorisPodcast.this.enabled;
		@Override
		protected void inBackground()
		{
			try
			{
				api.setFavoris(podcast,enabled);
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
