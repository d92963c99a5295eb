/*
 * Fetches one page of emissions for a podcast id and launch date fixed at construction, and passes
 * the Emissions, or the error message, to the listener. execute starts a task only when no load is
 * running, and onResult clears the flag after notifying. page is copied into each task while it is
 * built, but sortByPopularity and audio_video are read from the wrapper when inBackground runs.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Emissions;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperEmission
{
	boolean chargementEnCours=false;

	protected OnEventDataReceived onEventData=null;

	int id_podcast=0;
	String dateLancementApp = "";
	String audio_video;
	
	public WsApiBasePodcast wsApi;
	
	/**
	 * Public and not copied into the task, so a change made after execute still reaches a task
	 * whose request has not yet been sent.
	 */
	public boolean sortByPopularity=false;
	
	public WrapperEmission(WsApiBasePodcast wsApi,String audio_video,int id_podcast,String dateLancementApp)
	{
		this.wsApi=wsApi;
		setTypeAV(audio_video);
		this.id_podcast=id_podcast;
		this.dateLancementApp=dateLancementApp;
	}
	String page;
	/**
	 * page is stored before the guard, so a call dropped because a load is running still
	 * overwrites the page value. The running task keeps the page it was created with.
	 */
	public void execute(int page)
	{
		this.page=String.valueOf(page);
		
		if(chargementEnCours==false)
		{
			chargementEnCours=true;
			new EmissionTask();
		}
	}
	public interface OnEventDataReceived
	{
		public void OnGetData(Emissions emissions);
		public void OnError(String err);
	}
	public void setOnEvent(OnEventDataReceived onEventData)
	{
		this.onEventData=onEventData;
	}
	public void setTypeAV(String type)
	{
		audio_video=type;
	}

	private class EmissionTask extends MyAsync
	{
		String page=WrapperEmission.this.page;
		Emissions emissions=new Emissions();
		boolean failed=false;
		String errorMessage="";
		@Override
		protected void inBackground()
		{
			try
			{
				// id_podcast is an int and is sent as text: for example, 42 becomes "42".
				emissions=wsApi.getEmissions(page,String.valueOf(id_podcast),dateLancementApp,sortByPopularity,audio_video);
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
				else if(onEventData!=null)onEventData.OnGetData(emissions);
			}catch(Exception e){e.printStackTrace();}

			chargementEnCours=false;
		}
	}
}
