/*
 * Sends a notification on/off flag to WsApiNotifSender and reports no result; errors are only
 * printed.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.utils.WsApiNotifSender;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

public class WrapperSetNotifOnNotifSender
{
	boolean withNotif;
	
	WsApiNotifSender api;
	
	public WrapperSetNotifOnNotifSender(WsApiNotifSender api)
	{
		this.api=api;
	}

	public void execute(boolean withNotif)
	{
		this.withNotif=withNotif;
		
		new SetNotifOnNotifSenderTask();
	}

	private class SetNotifOnNotifSenderTask extends MyAsync
	{
		@Override
		protected void inBackground()
		{
			try
			{
				// withNotif is read from the wrapper when this runs rather than copied into the
				// task, so it sends the value from the latest execute call.
				api.setNotif(withNotif);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void onResult()
		{
		}
	}
}
