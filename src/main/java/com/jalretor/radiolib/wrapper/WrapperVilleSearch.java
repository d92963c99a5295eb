package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Pages through the cities matching a search text. The boolean given to onGetData is true for
 * page 1, whose cities replace the ones shown.
 */
public class WrapperVilleSearch extends MyWrapper
{
	WsApiBase wsApi;
	String codePays;

	public WrapperVilleSearch(WsApiBase wsApi,String codePays,MyOnEventLoading onEventLoading,final OnEvent onEventData)
	{
		super(onEventLoading,new MyOnEvent()
		{
			@Override
			public void OnGetData(int page, Object data, boolean isFirstPage)
			{
				onEventData.onGetData((TabVille)data,isFirstPage);
			}

			@Override
			public void OnError(String error, int idError)
			{
				onEventData.onError(error);
			}
		});

		this.wsApi=wsApi;
		this.codePays=codePays;
	}

	@Override
	public Object doInBackGround(MyObjTask task) throws Exception
	{
		return wsApi.searchVille(((ObjTask)task).search,task.page,codePays);
	}

	public class ObjTask extends MyObjTask
	{
		public String search="";

		@Override
		public boolean isDifferentAction(MyObjTask task)
		{
			// Another page of the same search continues it; anything else replaces it.
			if(page==task.page) return true;
			return !search.equals(((ObjTask)task).search);
		}
	}

	public void execute(String search,int page)
	{
		ObjTask objTask=new ObjTask();
		objTask.page=page;
		objTask.search=search;
		addTask(objTask);
	}

	public interface OnEvent
	{
		void onError(String err);
		void onGetData(TabVille tab,boolean isFirstPage);
	}
}
