package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

/**
 * Adds a podcast from its link and reports the resulting Podcast or an error to the
 * listener.
 */
public class WrapperAddPodcast
{
	protected OnEventDataReceived onEventData=null;
	
	WsApiBasePodcast api;
	
	public WrapperAddPodcast(WsApiBasePodcast api)
	{
		this.api=api;
	}
	
	public void execute(String link)
	{
		new AddPodcastTask(link);
	}
	public interface OnEventDataReceived
	{
		public void OnGetData(Podcast podcast);
		public void OnError(String err);
	}
	public void setOnEvent(OnEventDataReceived onEventData)
	{
		this.onEventData=onEventData;
	}
	private class AddPodcastTask extends MyAsync
	{
		Podcast podcast;
		boolean failed=false;
		String errorMessage="";
		/**
		 * Keeps its own copy of link, so each task sends the value given to its own execute
		 * call.
		 */
		String link;
		
		public AddPodcastTask(String link)
		{
			this.link=link;
		}
		
		@Override
		protected void inBackground()
		{
			try
			{
				podcast=api.addPodcast(link);
			}catch(Exception e)
			{e.printStackTrace();
				errorMessage=e.getMessage();
				failed=true;}
		}
		@Override
		public void onResult()
		{
			try
			{
				// getMessage() can be null; OnError always receives a non-null string, empty if
				// nothing else.
				if(errorMessage==null)errorMessage="";
				if(failed)onEventData.OnError(errorMessage);
				else if(onEventData!=null)onEventData.OnGetData(podcast);
			}catch(Exception e){e.printStackTrace();}

		}
	}
}
