/*
 * Requests the favourites total and passes the Total, or the error message, to the listener given
 * in the constructor, which has no setter. There is no loading flag, so each execute call creates
 * a new task, requests can overlap, and each one reports separately.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Total;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperGetTtFavorisPodcast
{
	WsApiBasePodcast api;
	
	protected OnEventDataReceived onEventData;
	
	public WrapperGetTtFavorisPodcast(WsApiBasePodcast api, OnEventDataReceived onEventData)
	{
		this.api=api;
		
		this.onEventData=onEventData;
	}
	public void execute()
	{
		new GetTtFavorisTask();
	}
	public interface OnEventDataReceived
	{
		public void OnGetData(Total total);
		public void OnError(String err);
	}
	
	private class GetTtFavorisTask extends MyAsync
	{
		Total total=new Total();
		boolean failed=false;
		String errorMessage="";
		@Override
		protected void inBackground()
		{
			try
			{
				total=api.getTtFavoris();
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
				// getMessage can be null, so it is replaced with an empty string before it reaches
				// OnError.
				if(errorMessage==null)errorMessage="";

				if(failed)onEventData.OnError(errorMessage);
				else if(onEventData!=null)onEventData.OnGetData(total);
			}catch(Exception e){e.printStackTrace();}

		}
	}
}
