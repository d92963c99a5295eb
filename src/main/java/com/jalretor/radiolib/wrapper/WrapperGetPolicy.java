/*
 * Fetches a page through getPage in a MyAsync task and gives its text to the listener set with
 * setOnEvent. There is no busy flag, so each execute starts its own task.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

/**
 * Fetches the privacy policy page and hands its HTML to the listener; failures are only printed.
 */
public class WrapperGetPolicy
{
	protected OnEventDataReceived onEventData=null;

	WsApiBase api;

	public WrapperGetPolicy(WsApiBase api)
	{
		this.api=api;
	}

	public void execute(String url)
	{
		new GetPolicyTask(url);
	}
	public interface OnEventDataReceived
	{
		public void OnGetData(String html);
	}
	public void setOnEvent(OnEventDataReceived onEventData)
	{
		this.onEventData=onEventData;
	}
	private class GetPolicyTask extends MyAsync
	{
		String url;
		/**
		 * Stays null when getPage throws, which is how onResult tells failure from success.
		 */
		String html=null;

		public GetPolicyTask(String url)
		{
			this.url=url;
		}

		@Override
		protected void inBackground()
		{
			try
			{
				html=api.getPage(url);
			}catch(Exception e)
			{e.printStackTrace();}
		}
		@Override
		public void onResult()
		{
			try
			{
				// Calls the listener only for a fetched page with a listener set; a failure never
				// reaches it.
				if(html!=null && onEventData!=null)onEventData.OnGetData(html);
			}catch(Exception e){e.printStackTrace();}
		}
	}
}
