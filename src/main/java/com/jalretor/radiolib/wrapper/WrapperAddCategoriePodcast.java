/*
 * Sends one request that adds a category to a podcast, then passes the returned Podcast, or the
 * exception message, to the listener set with setOnEvent. execute stores its arguments in the
 * wrapper, and the task's field initializers copy them while the task is built, so a later execute
 * call cannot change a task already created. The request runs in inBackground and the listener is
 * called from onResult; nothing here calls either directly, so running them is left to MyAsync.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.CategoriePodcast;
import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperAddCategoriePodcast
{
	protected OnEventDataReceived onEventData=null;

	Podcast podcast;
	CategoriePodcast categorie;
	boolean enabled;
	
	WsApiBasePodcast api;
	
	public WrapperAddCategoriePodcast(WsApiBasePodcast api)
	{
		this.api=api;
	}

	/**
	 * Stores the arguments in shared fields, then creates AddCategorieTask, which keeps its own copy.
	 */
	public void execute(Podcast podcast,CategoriePodcast categorie)
	{
		this.podcast=podcast;
		this.categorie=categorie;
		
		new AddCategorieTask();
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
	private class AddCategorieTask extends MyAsync
	{
		Podcast podcast=WrapperAddCategoriePodcast.this.podcast;
		CategoriePodcast categorie=WrapperAddCategoriePodcast.this.categorie;
		Podcast addedPodcast = new Podcast();
		boolean failed=false;
		String errorMessage="";
		@Override
		protected void inBackground()
		{
			try
			{
				addedPodcast=api.addCategorieToPodcast(podcast,categorie);
			}catch(Exception e)
			{e.printStackTrace();
				// Throwable.getMessage can return null; onResult turns that into an empty string
				// before calling OnError.
				errorMessage=e.getMessage();
				failed=true;}
		}
		@Override
		public void onResult()
		{
			try
			{
				if(errorMessage==null)errorMessage="";
				if(failed)onEventData.OnError(errorMessage);
				else if(onEventData!=null)onEventData.OnGetData(addedPodcast);
			}catch(Exception e){e.printStackTrace();}

		}
	}
}
