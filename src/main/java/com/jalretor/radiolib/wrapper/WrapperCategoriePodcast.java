/*
 * Loads the podcast category list and passes it, or the error message, to the listener. The
 * chargementEnCours flag lets only one load run at a time: execute ignores calls while it is set,
 * and onResult clears it after notifying the listener.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.CategoriesPodcast;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperCategoriePodcast
{
	boolean chargementEnCours=false;

	protected OnEventDataReceived onEventData=null;
	
	public WsApiBasePodcast wsApi;
	
	public WrapperCategoriePodcast(WsApiBasePodcast wsApi)
	{
		this.wsApi=wsApi;
		
	}
	public void execute()
	{
		if(chargementEnCours==false)
		{
			chargementEnCours=true;
			new CategoriesTask();
		}
	}
	public interface OnEventDataReceived
	{
		public void OnGetData(CategoriesPodcast categories);
		public void OnError(String err);
	}
	public void setOnEvent(OnEventDataReceived onEventData)
	{
		this.onEventData=onEventData;
	}
	private class CategoriesTask extends MyAsync
	{
		CategoriesPodcast categories=new CategoriesPodcast();
		boolean failed=false;
		String errorMessage="";
		@Override
		protected void inBackground()
		{
			try
			{
				categories=wsApi.getCategories();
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
				else if(onEventData!=null)onEventData.OnGetData(categories);
			}catch(Exception e){e.printStackTrace();}

			// This sits outside the try block, so the flag is reset even when the listener throws;
			// if it stayed set, every later execute call would be ignored.
			chargementEnCours=false;
		}
	}
}
