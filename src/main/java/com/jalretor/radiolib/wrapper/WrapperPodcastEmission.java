/*
 * Fetches the PodcastEmission for the podcast and emission ids given at construction, and passes
 * it, or the error message, to the listener. A chargementEnCours flag allows one request at a
 * time: execute returns without effect while the flag is set, and onResult clears it after the
 * listener has run, even if the listener throws.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.PodcastEmission;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperPodcastEmission
{
	boolean chargementEnCours = false;

	protected OnEventDataReceived onEventData = null;


	String id_podcast;
	String id_emission;
	
	public WsApiBasePodcast wsApi;
	
	public WrapperPodcastEmission(WsApiBasePodcast wsApi,String id_podcast,String id_emission)
	{
		this.wsApi=wsApi;
		this.id_emission=id_emission;
		this.id_podcast=id_podcast;
	}
	
	public void execute()
	{
		if(chargementEnCours==false)
		{
			chargementEnCours=true;
			new PodcastEmissionTask();
		}
	}
	public interface OnEventDataReceived
	{
		public void OnGetData(PodcastEmission podcasts);
		public void OnError(String err);
	}
	public void setOnEvent(OnEventDataReceived onEventData)
	{
		this.onEventData=onEventData;
	}

	private class PodcastEmissionTask extends MyAsync
	{
		/**
		 * Default result, replaced by the API response; it is delivered only when the request did
		 * not throw.
		 */
		PodcastEmission podcastEmission=new PodcastEmission();
		boolean failed=false;
		String errorMessage="";
		@Override
		protected void inBackground()
		{
			try
			{
				podcastEmission=wsApi.getPodcastEmission(id_podcast,id_emission);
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
				if(errorMessage==null)errorMessage="";

				if(failed)onEventData.OnError(errorMessage);
				else if(onEventData!=null)onEventData.OnGetData(podcastEmission);
			}catch(Exception e){e.printStackTrace();}

			chargementEnCours=false;
		}
	}
}
