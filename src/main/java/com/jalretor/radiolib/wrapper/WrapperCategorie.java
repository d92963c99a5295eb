/*
 * Loads one country's categories through getCategories in a MyAsync task. It reports either the
 * Categories or the error message to the listener set with setOnEvent. chargementEnCours turns
 * execute into a no-op until the running task's onResult clears it, so a country asked for
 * meanwhile is dropped, not queued.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

/**
 * Loads the radio categories of a country; calls made while a load runs are ignored.
 */
public class WrapperCategorie
{
	boolean chargementEnCours=false;

	protected OnEventDataReceived onEventData=null;

	public WsApiBase wsApi;

	public WrapperCategorie(WsApiBase wsApi)
	{
		this.wsApi=wsApi;
	}
	public void execute(String codePays)
	{
		if(chargementEnCours==false)
		{
			chargementEnCours=true;
			// Only the task is constructed here; nothing else is called on it.
			new CategoriesTask(codePays);
		}
	}
	public interface OnEventDataReceived
	{
		public void OnGetData(Categories categories);
		public void OnError(String err);
	}
	public void setOnEvent(OnEventDataReceived onEventData)
	{
		this.onEventData=onEventData;
	}
	private class CategoriesTask extends MyAsync
	{
		/**
		 * Starts as an empty Categories, replaced only when getCategories returns.
		 */
		Categories categories=new Categories();
		boolean failed=false;
		String errorMessage="";
		String codePays;

		public CategoriesTask(String codePays)
		{
			this.codePays=codePays;
		}

		@Override
		protected void inBackground()
		{
			try
			{
				categories=wsApi.getCategories(codePays);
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
				// A null exception message becomes "", so OnError never receives null.
				if(errorMessage==null)errorMessage="";

				if(failed)onEventData.OnError(errorMessage);
				else if(onEventData!=null)onEventData.OnGetData(categories);
			}catch(Exception e){e.printStackTrace();}

			// Cleared after the listener call, even when that call threw, so later execute calls
			// start new loads.
			chargementEnCours=false;
		}
	}
}
