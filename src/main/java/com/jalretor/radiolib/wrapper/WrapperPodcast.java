/*
 * Loads podcast lists page by page through MyWrapper, filtered by search text, favourites flag,
 * audio/video type and category. The setters change the wrapper's filters. execute copies them and
 * the current page into an ObjTask, queues it with addTask, and then advances the page.
 * doInBackGround receives that task, and its result reaches the listener through the adapter built
 * in the constructor, which casts it to Podcasts.
 */
package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.CategoriePodcast;
import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.objet.Podcasts;
import com.jalretor.radiolib.utils.WsApiBasePodcast;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperPodcast extends MyWrapper
{
	WsApiBasePodcast wsApi;
	protected OnEventDataReceived onEventData=null;

	String search="";

	String dateLancementApp="";
	String id_podcast="";

	boolean favoris=false;

	CategoriePodcast categorie=new CategoriePodcast();
	
	String audio_video="";

	/**
	 * Next page to request: it starts at 1, so the first execute asks for page 1 and the second
	 * for page 2; only resetPage moves it back to 1.
	 */
	private int page=1;

	public WrapperPodcast(WsApiBasePodcast wsApi,String dateLancementApp,String id_podcast,MyOnEventLoading onEventLoading,final OnEventDataReceived onEventData)
	{
		super(onEventLoading,new MyOnEvent()
		{
			@Override
			public void OnGetData(int page, Object data, boolean isFirstPage)
			{
				onEventData.onGetData((Podcasts)data,isFirstPage);
			}

			@Override
			public void OnError(String error, int idError)
			{
				onEventData.onError(error);
			}
		});

		this.wsApi=wsApi;
		this.dateLancementApp=dateLancementApp;
		this.id_podcast=id_podcast;
	}

	@Override
	public Object doInBackGround(MyObjTask task) throws Exception
	{
		ObjTask objTask = (ObjTask) task;
		// dateLancementApp and id_podcast come from the wrapper and are fixed at construction;
		// every other filter comes from the task's own copy.
		return wsApi.getPodcasts(String.valueOf(task.page),objTask.search,objTask.favoris,dateLancementApp,id_podcast,objTask.audio_video,objTask.categorie);
	}

	public class ObjTask extends MyObjTask
	{
		public String search="";
		public boolean favoris=false;
		public String audio_video="";

		CategoriePodcast categorie;

		@Override
		public boolean isDifferentAction(MyObjTask task)
		{
			// Returns true when both tasks have the same page. Otherwise it returns false only
			// when search, audio_video, category id and favoris all match, and true in every other
			// case.
			if(page==task.page) return true;
			else if(search.equals(((ObjTask)task).search)&& audio_video.equals(((ObjTask)task).audio_video) && categorie.id==((ObjTask)task).categorie.id && favoris==((ObjTask)task).favoris) return false;

			return true;
		}
	}

	public void execute()
	{
		ObjTask objTask = new ObjTask();

		objTask.page=page;
		objTask.search=search;
		objTask.categorie = categorie;
		objTask.favoris = favoris;
		objTask.audio_video = audio_video;

		addTask(objTask);

		page++;
	}

	public interface OnEventDataReceived
	{
		public void onGetData(Podcasts podcasts,boolean isFirstPage);
		public void onError(String err);
	}

	public void setSearch(String search)
	{
		this.search=search;
	}

	public void setFavoris(boolean favoris) {this.favoris=favoris;}

	public void setAudioVideo(String audioVideo)
	{
		this.audio_video=audioVideo;
	}

	public void setCategorie(CategoriePodcast categorie)
	{
		// Keeps categorie non-null, because isDifferentAction reads categorie.id from each task.
		if(categorie!=null)
			this.categorie=categorie;
		else
			this.categorie=new CategoriePodcast();
	}

	// Returns the podcasts of podcasts2 whose id is not present in podcasts1
	static Podcasts addAllSansDoublon(Podcasts podcasts1,Podcasts podcasts2)
	{
		Podcasts podcastsDif=new Podcasts();

		// Only podcasts1 is checked and the order of podcasts2 is kept. For ids {1,2} in podcasts1
		// and {2,3,3} in podcasts2, the result holds both entries with id 3.
		for(Podcast podcast2:podcasts2.podcasts)
		{
			boolean dif=true;
			for(Podcast podcast1:podcasts1.podcasts)
				if(podcast1.id==podcast2.id)
				{
					dif=false;
					break;
				}

			if(dif) podcastsDif.podcasts.add(podcast2);
		}

		return podcastsDif;
	}

	public void resetPage() {
		page=1;
	}
}
