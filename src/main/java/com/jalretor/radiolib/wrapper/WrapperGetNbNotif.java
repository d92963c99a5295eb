/*
 * Fetches the notification count and passes the NbNotif, or the error message, to the listener set
 * with setOnEvent. chargementEnCours keeps a single request in flight: execute does nothing while
 * it is true, and onResult sets it back to false after the listener returns or throws.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.NbNotif;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperGetNbNotif
{
	boolean chargementEnCours = false;

	protected OnEventDataReceived onEventData = null;

	public WsApiBasePodcast wsApi;

	public WrapperGetNbNotif(WsApiBasePodcast wsApi)
	{
		this.wsApi = wsApi;

	}

	public void execute()
	{
		if (chargementEnCours == false)
		{
			chargementEnCours = true;
			new GetNbNotifTask();
		}
	}

	public interface OnEventDataReceived
	{
		public void OnGetData(NbNotif nbNotif);

		public void OnError(String err);
	}

	public void setOnEvent(OnEventDataReceived onEventData)
	{
		this.onEventData = onEventData;
	}

	private class GetNbNotifTask extends MyAsync
	{
		/**
		 * Starts as an empty NbNotif and is replaced only if getNbNotif returns; on failure
		 * OnError is called instead, so this value is not delivered.
		 */
		NbNotif nbNotif = new NbNotif();
		boolean failed = false;
		String errorMessage = "";

		@Override
		protected void inBackground()
		{
			try
			{
				nbNotif = wsApi.getNbNotif();
			} catch (Exception e)
			{
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}

		@Override
		public void onResult()
		{
			try
			{
				if (errorMessage == null) errorMessage = "";

				if (failed) onEventData.OnError(errorMessage);
				else if (onEventData != null) onEventData.OnGetData(nbNotif);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			chargementEnCours = false;
		}
	}
}
