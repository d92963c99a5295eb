/*
 * Runs the main screen of a radio player: a grid of radios filtered by search, category and city
 * bars, a playback bar with play/pause, like, timer, volume and cast controls, and side pages for
 * categories, alarm, timer, downloads, privacy, menu and rewards. Clicks and MyPlayer callbacks
 * both change the playback state held in mGestionRadio, and refreshAffichage then redraws the
 * play/pause icon, like icon, title and banners from that state. onCreate depends on order: the
 * parameter store and API client come first, then initView builds pages, bars, the list adapter
 * and mGestionRadio, then setListener, the grid adapter, gestionApp, the player, in-app purchases
 * and messaging. Banner visibility is recomputed from orientation, keyboard state, playback bar
 * visibility and server parameters whenever any of these change.
 */
package com.milanix.allemagne;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.milanix.adapter.ListViewRadio;
import com.milanix.allemagne.bar.BarCategorie;
import com.milanix.allemagne.bar.BarLecture;
import com.milanix.allemagne.bar.BarSearch;
import com.milanix.allemagne.bar.BarVille;
import com.milanix.allemagne.onglet_order.OngletOrder;
import com.milanix.allemagne.page.PageAlarm;
import com.milanix.allemagne.page.PageCategorie;
import com.milanix.allemagne.page.PageDownload;
import com.milanix.allemagne.page.PageMenu;
import com.milanix.allemagne.page.PagePrivacyPolicy;
import com.milanix.allemagne.page.PageReward;
import com.milanix.allemagne.page.PageSelector;
import com.milanix.allemagne.page.PageTimer;
import com.milanix.gcm.GcmInstanceIDListenerService;
import com.milanix.objet.JsonData;
import com.milanix.utils.GestionRadio;
import com.milanix.utils.MyBdd;
import com.milanix.utils.MyBddParam;
import com.milanix.utils.MyGestionApp;
import com.milanix.utils.MyPlayer;
import com.milanix.utils.WsApi;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.EmissionOuRadio;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyMainActivity;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.divers.MyUtils;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdMob;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.ravencorp.ravenesslibrarycast.core.MyCast;
import com.toastfix.toastcompatwrapper.ToastHandler;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends MyMainActivity {

    /**
     * Created near the end of onCreate, so it is null during initView and the first
     * refreshAffichage; checkDisplayBanner and the init-playing callback test for null.
     */
    public MyGestionApp gestionApp;

    private RecyclerView gvListRadio ;

    PageCategorie pageCategorie ;
    public PageMenu pageMenu;
    public PageAlarm pageAlarm;
    PageTimer pageTimer;
    public PageDownload pageDownload;
    public PageReward pageReward;
    public PagePrivacyPolicy pagePrivacyPolicy;

    public PageSelector pageSelector;

    /**
     * Records whether the playback bar was showing when the keyboard opened, so that closing the
     * keyboard re-shows the bar only if it was visible before.
     */
    private boolean keyboardVisibilityPlayerWasOpened = false;

    public OngletOrder ongletOrder;

    public BarVille barVille;
    public BarCategorie barCategorie;
    public BarSearch barSearch;

    /**
     * Both are loaded from myBddParam in onCreate and stay empty strings until then.
     */
    public String sortBy = "";
    public String orderBy = "";

    private MyAutoPromoPartenaireAbstract myAutoPromoPartenaire;


    public AudioManager mAudio;

    private LinearLayout 	mainAdBottom;
    private LinearLayout 	mMainAdMiddle;
    private LinearLayout 	mainAdTop;
    private LinearLayout ll_native_ads, ll_grpd;


    /**
     * Request codes that onRequestPermissionsResult uses to route a permission answer to the city
     * bar or the reward page.
     */
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    public static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO_REWARD = 2;


    public  ObjAlarm objAlarm 				= null;
    public 	MyBddParam myBddParam;
    public 	WsApi api;

    public MyFonts mf ;
	
	/**
	 * Set on the first checkDisplayBordelTop call so that its keyboard listener is registered only
	 * once.
	 */
	boolean initCheckDisplayBordelTop 		= false ;

	public GestionRadio mGestionRadio;

    /**
     * Adapter for the radio grid. It also tracks the current radio through getRadioEnCours and
     * setRadioEnCours, and getListView returns it.
     */
    public ListViewRadio myListViewRadio 	= null;
    public BarLecture barLecture 			= null;
    @Override
    public MyRecyclerView getListView() {
        return myListViewRadio;
    }


    /**
     * Stream title reported by the player. An empty value means no title, and it is cleared
     * whenever playback stops, pauses or is stopped by hand.
     */
    private String titleSong 				= "";

    SwipeRefreshLayout swipe;
	int nbLaunch;

    /**
     * Set when gestionApp asks for the remove-ads popup before myInApp exists. skuInAvaliable
     * shows the popup once and then clears the flag.
     */
    boolean needDisplayPopupRemoveAdds = false;



	/**
	 * Flips the like flag of the current radio in mGestionRadio, then redraws the like icon and
	 * the list cells.
	 */
	private void LikeRadio() {

		this.mGestionRadio.setLikeRevert(this.myListViewRadio.getRadioEnCours());

		refreshAffichage();

		myListViewRadio.notifyDataSetChanged();
		
	}

	
	/**
	 * The stopped and error states lead to playing the current radio. Every other state stops it
	 * and counts an action. A failed play sets the error state.
	 */
	private void TogglePlayStop()
	{
		UneRadio laRadio = this.myListViewRadio.getRadioEnCours();
		int etat =  this.mGestionRadio.getEtatCourant();

		if (etat == GestionRadio.ETAT_STOP || etat == GestionRadio.ETAT_ERROR) {
			try {
				this.playRadio(laRadio);
			} catch (Exception e) {
				this.mGestionRadio.setError();
				e.printStackTrace();
			}
		} else {
			this.stopRadio();
            mGestionRadio.addAction();
		}
	}

	


	/**
	 * Scales seek bar progress to the music stream's volume range. Multiplying before dividing
	 * keeps integer precision; with a bar max of 100 and a stream max of 15, progress 50 gives 50
	 * * 15 / 100 = 7, with the fraction truncated.
	 */
	private int getVolumeSeekToVolume(int volumeSeek)
	{
		int max = this.barLecture.sbBlockDetailLectureVolume.getMax();
		int maxVolume = this.mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return volumeSeek * maxVolume / max;
	}

	/**
	 * Inverse of getVolumeSeekToVolume, used to place the seek bar from the system volume. With
	 * the same maxima, volume 7 gives 7 * 100 / 15 = 46, so a round trip from 50 comes back as 46.
	 */
	private int getVolumeVolumeToSeek(int volume) {
		int maxVolume = mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int max = this.barLecture.sbBlockDetailLectureVolume.getMax();
		return volume * max / maxVolume;
	}


	/**
	 * Prepares the messaging listener service with this activity, initialises Firebase, then
	 * fetches the messaging token. Any exception during setup is logged and the app continues
	 * without it.
	 */
	private void initGcm()
	{
		try {
			GcmInstanceIDListenerService instanceIDListenerService = new GcmInstanceIDListenerService();
			instanceIDListenerService.initVar(this);
			FirebaseApp.initializeApp(this);

			// The token arrives asynchronously, and only the success path forwards it to the
			// server registration; a failed fetch has no listener here.
			FirebaseMessaging.getInstance().getToken()
					.addOnSuccessListener(instanceIDListenerService::sendRegistrationToServer);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Takes the shared player instance, attaches cast callbacks to the playback bar, and registers
	 * a listener that turns player events into mGestionRadio state changes followed by a redraw.
	 * It needs barLecture, pageTimer, myListViewRadio and mGestionRadio, so it must run after
	 * initView.
	 */
	private void initMyPlayer() {
			
		player = MyPlayer.getInstance(this);

		// Cast callbacks swap the cast button background between on and off, show or hide the cast
		// button container, and copy the cast device volume onto the seek bar.
		player.initMyCast(barLecture.media_route_button, new MyCast.onEvent() {
			@Override
			public void onConnectedToCast(boolean connected) {
                if(connected)
                {
                    barLecture.media_route_button.setBackgroundResource(R.drawable.rounded_cast_on);
                }
                else
                {
                    barLecture.media_route_button.setBackgroundResource(R.drawable.rounded_cast_off);
                }
			}

			@Override
			public void showBtCast(boolean show) {
				barLecture.ll_bt_cast.setVisibility(show ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onConnectedVolume(double volume) {
                barLecture.sbBlockDetailLectureVolume.setProgress((int)volume);
			}

            @Override
            public void castAvaliable(boolean castAvaliable) {
                // Playback is kept only when the player is playing and cast is available; every
                // other combination stops the radio.
                if (player.isPlaying() && castAvaliable) {
                    // On garde la lecture
                } else {
                    stopRadio();
                }
            }
        });

		player.addListener(new MyPlayerAbstract.OnPlayerListener() {
			
			@Override
			public void OnPlayerTitleChangeListener(String title, boolean fromDelay) {


				titleSong =title;
				updateTitleAndBuffering();
			}
			
			@Override
			public void OnPlayerTimerListener(int secondesRestantes) {

                // The timer page always receives the remaining seconds, but the bar label shows
                // them only while the service timer is active and otherwise shows 0.
                pageTimer.setSecondesRestantes(secondesRestantes);

				if (player.mService.isTimerActivated()) {
                    barLecture.updateTxtBtAlarm(secondesRestantes);
				} else {
                    barLecture.updateTxtBtAlarm(0);
				}
			}
			
			@Override
			public void OnPlayerStopListener() {


				// Clearing the title makes updateTitleAndBuffering show only the radio and no
				// song.
				titleSong = "";
				mGestionRadio.setStop();
				myListViewRadio.notifyDataSetChanged();
				refreshAffichage();
			}
			
			@Override
			public void OnPlayerPlayListener() {
				

				// A confirmed play stops the buffering spinner and makes sure the playback bar is
				// visible.
				mGestionRadio.setPlay();
                barLecture.myBuffering.stop();
				barLecture.setDisplayed(true);

				refreshAffichage();
			}

			@Override
			public void OnPlayerPauseListener() {
				// A pause is handled like a stop: stopped state, spinner off, title cleared.
				mGestionRadio.setStop();
				barLecture.myBuffering.stop();
				myListViewRadio.notifyDataSetChanged();
				titleSong = "";
				refreshAffichage();
			}
			
			@Override
			public void OnPlayerNextAsked() {
				try {
					// The adapter picks the neighbouring radio. Any exception is only logged, so a
					// failed lookup leaves the current playback untouched because playRadio is
					// never reached.
					UneRadio laRadio = myListViewRadio.getNextRadio();
					playRadio(laRadio);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnPlayerPreviousAsked() {
				try {
					UneRadio laRadio = myListViewRadio.getPreviousRadio();
					playRadio(laRadio);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnPlayerInitPlayingListener(UneRadio uneRadio) {


                // Called when the player reports it is playing a radio. The state is forced to
                // playing, the adapter marks that radio as current, mGestionRadio takes it as its
                // current radio only if none is set, and any open loading screen is closed.
                barLecture.setDisplayed(true);

				mGestionRadio.setPlayForce();
				myListViewRadio.setRadioEnCours(uneRadio);
				mGestionRadio.setRadioCouranteIfNotSet(myListViewRadio.getRadioFromModelRadio(uneRadio));
                if (gestionApp!=null && gestionApp.myLoadingAbstract != null) {
                    gestionApp.myLoadingAbstract.forceClose(); //force la fermeture du loading s'il est ouvert
                }

                refreshAffichage();
			}
			
			@Override
			public void OnPlayerInitNotPlayingListener() {
			}
			
			@Override
			public void OnPlayerFindAsked(String query) {
                try {
                    // Plays the radio that the adapter matches for a text query; exceptions are
                    // logged and nothing else changes.
                    UneRadio laRadio = myListViewRadio.findRadio(query);
                    playRadio(laRadio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
			
			@Override
			public void OnPlayerErrorListenerAdmin(String message) {

			}
			
			@Override
			public void OnPlayerErrorListener(String message, boolean fatal)
			{
                // The error state is not ETAT_STOP, so the redraw that follows still shows the
                // pause icon.
                Log.e("DEBUG", "Main:OnPlayerErrorListener:"+message);
                mGestionRadio.setError();
                barLecture.myBuffering.stop();
				myListViewRadio.notifyDataSetChanged();
                refreshAffichage();


			}


			
			@Override
			public void OnPlayerBufferingListener(int buffering)
			{
				// When stopped or before anything played, buffering reports only stop the spinner
				// and never change the state or the display.
				if(mGestionRadio.getEtatCourant() == GestionRadio.ETAT_STOP
						|| mGestionRadio.getEtatCourant() == GestionRadio.ETAT_INIT)
				{
					if(barLecture.myBuffering.isBuffering())
					{
						barLecture.myBuffering.stop();
					}
				}
				else
				{
					// The buffering value decides the state: 71 or more counts as playing and
					// stops the spinner; 70 or less starts the spinner and switches to the
					// buffering state.
					if(buffering > 70)
					{
						mGestionRadio.setPlay();
                        barLecture.myBuffering.stop();
					}
					else
					{
                        barLecture.myBuffering.start();
						mGestionRadio.setBuffering(null);
					}

					refreshAffichage();
				}
			}


			@Override
			public void OnPlayerServiceDuration(long position, long duration)
			{

			}

			@Override
			public void OnPlayerServiceStreamChange(String stream)
			{

			}

            @Override
            public void onPlayerStreamFormat(String format) {

            }
        });

	}

    /**
     * Scans the parallel arrays and returns the grant result of the first entry whose name
     * matches. It returns false when the name is absent, for example when a cancelled request
     * delivers empty arrays.
     */
    public static boolean isPermissionGranted(String[] permissions,int[] grantResults, String permissionName)
    {
        for(int i=0;i<permissions.length;i++)
        {
            if(permissionName.equals(permissions[i]))
            {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }

        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A location grant makes the city bar request a position, and a denial does nothing. The
        // reward code rechecks the permission whatever the result.
        if (requestCode == PERMISSION_REQUEST_CODE_LOCATION)
        {
            if(isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                barVille.requestLocation();
            }
        }
        else if (requestCode == PERMISSION_REQUEST_CODE_RECORD_AUDIO_REWARD)
        {
            pageReward.reCheckPermission();
        }
    }
     

    @Override
    public int getPopupInterruptMipmapCroixFermer()
    {
        return R.mipmap.croix_alarm;
    }

    /**
     * Rebuilds the playback bar from the current state and radio: play/pause icon, banner
     * visibility, bar hiding, like icon and title. Any exception is logged. If getRadioEnCours
     * returns null, getId throws and the redraw stops after the banner check.
     */
    private void refreshAffichage()
	{
		try
		{
			UneRadio uneRadio = myListViewRadio.getRadioEnCours();

			// Only the stopped state shows the play icon. Every other state, errors included, shows
			// pause.
			if(mGestionRadio.getEtatCourant() == GestionRadio.ETAT_STOP)
			{
				barLecture.iv_bt_play_pause.setImageResource(R.mipmap.play_on);
			}
			else
			{
				barLecture.iv_bt_play_pause.setImageResource(R.mipmap.pause);
			}

            checkDisplayBanner();


			// A current radio with id -1 hides the playback bar; nothing in this method shows it
			// again.
			if(uneRadio.getId() == -1)
			{
				barLecture.setDisplayed(false);
			}


			// The like icon follows the radio's FAV flag, which setLikeRevert flips.
			if (uneRadio.FAV)
			{
				this.barLecture.iv_bt_like.setImageResource(R.mipmap.like_on);
			}
			else
			{
				this.barLecture.iv_bt_like.setImageResource(R.mipmap.like_off);
			}

            updateTitleAndBuffering();


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    @Override
    public void checkDisplayBanner() {

        // Uses the current orientation and the keyboard state as they are now.
        checkDisplayBanner(getResources().getConfiguration().orientation, KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this));
    }

    /**
     * Does nothing while gestionApp is null. All three banner containers are shown only when
     * banners are allowed under the list, or the screen is landscape, or the playback bar is
     * displayed, and also the keyboard is hidden, the order tabs allow it, and the
     * sound-interruption popup is not visible. For example, portrait with BANNER_SOUS_LIST false
     * and the bar hidden hides all three.
     */
    public void checkDisplayBanner(int orientation, boolean keyboardVisible) {
        try {
            Log.i("MY_DEBUG", "checkDisplayBanner gestionApp=" + (gestionApp != null)
                    + " orientation=" + orientation
                    + " barLecture.isDisplayed()=" + barLecture.isDisplayed()
                    + " KeyboardVisibilityEvent.isKeyboardVisible(this)=" + KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this));

            if (gestionApp != null) {
                if ((gestionApp.getParamGestionApp().BANNER_SOUS_LIST
                        || orientation == Configuration.ORIENTATION_LANDSCAPE
                        || barLecture.isDisplayed())
                        && !keyboardVisible
                        && ongletOrder.canDisplayBanner()
                        && (popupInterruptSonore == null || !popupInterruptSonore.isVisible())) {
                    mainAdBottom.setVisibility(View.VISIBLE);
                    mainAdTop.setVisibility(View.VISIBLE);
                    mMainAdMiddle.setVisibility(View.VISIBLE);
                } else {
                    mainAdBottom.setVisibility(View.GONE);
                    mainAdTop.setVisibility(View.GONE);
                    mMainAdMiddle.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



	/**
	 * Sets the stopped state and clears the title before stopping the player, then stops the
	 * spinner and redraws the list and bar.
	 */
	private void stopRadio()
	{	
		titleSong = "";
		mGestionRadio.setStop();
		player.stop();
		barLecture.myBuffering.stop();
		myListViewRadio.notifyDataSetChanged();
		refreshAffichage();

	}


    /**
     * Rechecks the category bar with the current keyboard state and the city bar. On the first
     * call it also registers a keyboard listener: when the keyboard closes, the category bar is
     * rechecked with both flags false, and the city bar is rechecked on every change.
     */
    public void checkDisplayBordelTop(boolean checkSsArrow) {

        boolean keyboardVisible = KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this);

        barCategorie.checkDisplay(keyboardVisible, checkSsArrow);


		barVille.checkCanDisplayed();


        if (!this.initCheckDisplayBordelTop) {
            this.initCheckDisplayBordelTop = true;
            KeyboardVisibilityEvent.setEventListener( this, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    if (!isOpen) {
                        barCategorie.checkDisplay(false, false);
                    }
					barVille.checkCanDisplayed();
                }
            });
        }
    }





    /**
     * Passes the stream title, or an empty string when there is none, to the bar together with the
     * current radio. The spinner is forced off when stopped. The five pages are registered with
     * pageSelector again on every call; the first call in onCreate comes after initView, so they
     * all exist by then.
     */
    private void updateTitleAndBuffering() {
        try {
            if(titleSong.isEmpty()) {
                barLecture.setTitre(myListViewRadio.getRadioEnCours(), "", false);
            } else {
                barLecture.setTitre(myListViewRadio.getRadioEnCours(), titleSong, false);
            }
            if(mGestionRadio.getEtatCourant() == GestionRadio.ETAT_STOP)
            {
                barLecture.myBuffering.stop();
            }

            // PageMenu and PageReward are not registered here; they are shown and hidden directly,
            // for example in onBackPressed.
            pageSelector.addPage(PageSelector.Page.CATEGORIE, this.pageCategorie);
            pageSelector.addPage(PageSelector.Page.ALARM, this.pageAlarm);
            pageSelector.addPage(PageSelector.Page.TIMER, this.pageTimer);
            pageSelector.addPage(PageSelector.Page.DOWNLOAD, this.pageDownload);
            pageSelector.addPage(PageSelector.Page.PRIVACY, this.pagePrivacyPolicy);


        }catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
		// gestionApp is built in onCreate, so these lifecycle forwards assume onCreate has
		// finished.
		gestionApp.onPause();
	}

    @Override
    public void onResume()
    {
        super.onResume();
        gestionApp.onResume();
    }

	/**
	 * The column count is read from a string resource and parsed as an integer, so that resource
	 * must hold digits or Integer.valueOf throws.
	 */
	public void InitListRadio() {

		gvListRadio.setAdapter(myListViewRadio);
        gvListRadio.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));

    }

    /**
     * Each press does exactly one thing, in this priority: clear a non-empty search, then close
     * the first open page among privacy, timer, download, alarm and category through pageSelector,
     * then hide the menu, then hide the reward page, and only then run the default back action.
     * The redraw runs in every case.
     */
    @Override
    public void onBackPressed()
    {
        if(!barSearch.getText().equals("")) {
            barSearch.clear();
        }
		else if(pagePrivacyPolicy.isDisplayed())
        {
            pageSelector.updateDisplayed(null);
        }
		else if(pageTimer.isDisplayed())
        {
            pageSelector.updateDisplayed(null);
        }
		else if(pageDownload.isDisplayed())
        {
            pageSelector.updateDisplayed(null);
        }
        else if(pageAlarm.isDisplayed())
        {
            pageSelector.updateDisplayed(null);
        }

        else if(pageCategorie.isDisplayed())
        {
            pageSelector.updateDisplayed(null);
        }
        else if(pageMenu.isDisplayed())
        {
            pageMenu.setDisplayed(false);
        }
        else if(pageReward.isDisplayed())
        {
            pageReward.setDisplayed(false);
        }
        else
        {
            try {
                super.onBackPressed();
            }catch (Exception e) { e.printStackTrace(); }

        }



        refreshAffichage();
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig)
	{
        // Rebuilds the grid layout manager so the column count resource is read again for the new
        // configuration. Banners are rechecked with the keyboard treated as hidden, and ads inside
        // the list are allowed only in portrait.
        super.onConfigurationChanged(newConfig);
        pageCategorie.onConfigurationChanged(newConfig);
        gvListRadio.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));
        myListViewRadio.onConfigurationChanged(newConfig);
        checkDisplayBanner(newConfig.orientation, false);
        myListViewRadio.setAdsAllowToBeDisplayed(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Binds views and builds the pages, bars, list adapter and mGestionRadio, wiring their events
     * to each other. It reads mf, myBddParam and api, so onCreate must create those first.
     */
    private void initView(Bundle savedInstanceState)
    {
        ll_grpd = this.findViewById(R.id.ll_grpd);
        ((TextView)findViewById(R.id.tv_grpd_settings )).setTypeface(mf.getDefautBold());
        ll_native_ads = this.findViewById(R.id.ll_native_ads);

        mainAdBottom = this.findViewById(R.id.main_ad_bottom);
        mMainAdMiddle = this.findViewById(R.id.main_ad_middle);
        mainAdTop = this.findViewById(R.id.main_ad_top);

        gvListRadio = this.findViewById(R.id.listView_radio);


        pageMenu = new PageMenu(this, this.findViewById(R.id.include_menu_side));


        swipe = this.findViewById(R.id.swipe);
        swipe.setColorSchemeResources(R.color.black, R.color.bleu, R.color.bleu_clair, R.color.bleu_fonce);
        // The refresh spinner starts visible; the adapter receives this swipe layout when it is
        // built below.
        swipe.setRefreshing(true);

        this.mAudio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);


        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // onCreate increments the launch counter before calling this method, so the value read
        // here includes the current launch.
        nbLaunch = myBddParam.getNbLaunch();


        // The stored JSON data is kept here and handed to GestionRadio below; OnGetData replaces
        // it when the list loads new data.
        jData =  myBddParam.getJsonData();



        pageAlarm = new PageAlarm(this.findViewById(R.id.include_page_alarm), this);

        pageTimer = new PageTimer(this.findViewById(R.id.include_timer), this);
        // Cancel turns the service timer off. Validate turns it on only for a positive duration,
        // so 0 leaves any running timer as it is, and an action is counted only when the current
        // radio's internal id is not -1.
        pageTimer.setOnEventListener(new PageTimer.OnEvent() {
            @Override
            public void onCancel() {
                player.mService.DeactivateTimer();
            }

            @Override
            public void onValidate(int secondes) {
                if(secondes >0) {
                    player.mService.ActivateTimer(secondes);
                }
                if(mGestionRadio.getRadioCourante().getIdInterne() != -1) {
                    mGestionRadio.addAction();
                    refreshAffichage();
                }
            }
        });

        pageDownload = new PageDownload(this.findViewById(R.id.include_download), this);



        pageCategorie = new PageCategorie(this.findViewById(R.id.include_page_categorie), this);
        // Choosing a category closes its page, shows the category in the bar and reloads the list
        // by the id selected in the page's selection view.
        pageCategorie.setOnEvent(new PageCategorie.onEvent() {
            @Override
            public void onCategorieSelected(Categorie categorie) {
                pageCategorie.setDisplayed(false);

                barCategorie.setCatSelected(categorie);
                if (myListViewRadio != null) {
                    myListViewRadio.reload(pageCategorie.rvCategorieSelection.selectedCategorieId);
                    checkDisplayBanner();
                }
                barSearch.redrawCroix();
            }
        });

        barVille = new BarVille(
                this.findViewById(R.id.include_bar_ville),
                this,
                this.findViewById(R.id.container_popup_ville),
                this.findViewById(R.id.container_popup_ville_top)
        );
        ongletOrder = new OngletOrder(this, findViewById(R.id.msrv), findViewById(R.id.ll_sort_by));
        // The bar can ask for the category page, and each time it is shown the categories are
        // loaded and the order tabs update their visibility.
        barCategorie = new BarCategorie(this.findViewById(R.id.include_bar_categorie), this, new BarCategorie.onEvent() {
            @Override
            public void askDisplayPageCategorie() {
                pageCategorie.setDisplayed(true);
            }

            @Override
            public void isDisplayed(boolean displayed) {
                if(displayed) {
                    pageCategorie.load();
                }
                ongletOrder.updateDisplayed();
            }
        });
        barLecture = new BarLecture(this.findViewById(R.id.include_bar_lecture),this);
        // Play/pause toggles through TogglePlayStop. Stop-and-close runs stopRadio while the bar
        // is still visible and only then hides it.
        barLecture.setOnEvent(new BarLecture.onEvent() {
            @Override
            public void playPause() {
                TogglePlayStop();
                refreshAffichage();
                myListViewRadio.notifyDataSetChanged();
            }

            @Override
            public void stopAndclose() {
                stopRadio();
                refreshAffichage();
                barLecture.setDisplayed(false);
                myListViewRadio.notifyDataSetChanged();
                mGestionRadio.addAction();
            }

            @Override
            public void displayChange() {
                checkDisplayBanner();
            }

            @Override
            public void checkVolume()
            {

            }
        });
        barSearch = new BarSearch(
                this.findViewById(R.id.include_bar_search),
                this,
                mf.getDefautRegular(),
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE),
                barCategorie
        );

        // Each search term reloads the list, and the category bar is told whether any text is
        // present.
        this.barSearch.setOnEvent(new BarSearch.onEvent() {
            @Override
            public void search(String term)
            {
                if(myListViewRadio != null)
                {
                    myListViewRadio.reload(term);
                    checkDisplayBanner();
                }
                barCategorie.hasTextInSearch = !term.isEmpty();
            }

            @Override
            public void close()
            {
                // Closing the search resets the category filter to 0 and reloads with an empty
                // term, then puts the default all-radios category back in the bar and hides the
                // category bar and page.
                pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
                myListViewRadio.reload("", 0);
                checkDisplayBanner();
                barCategorie.setCatSelected(Categorie.createDefautAll(getString(R.string.all)));
                barCategorie.setDisplayed(false);
                pageCategorie.setDisplayed(false);
                mGestionRadio.addAction();
            }
        });




        // The adapter receives the swipe layout, first-load progress bar, refresh icon, grid and
        // empty-list label, along with the radio type and country code strings.
        myListViewRadio = new ListViewRadio(
            this,
            this.myBddParam,
                myBddParam.getParamGestionApp(),
            getString(R.string.type_radio),
            getString(R.string.code_pays),
            swipe,
            this.findViewById(R.id.progressBar_first_load),
            this.findViewById(R.id.iv_refresh),
            this.gvListRadio,
            this.findViewById(R.id.tv_no_radios)
        );
        myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
            @Override
            public void onLongClickRadio(UneRadio uneRadio)
            {
                mGestionRadio.setLikeRevert(uneRadio);
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }

            @Override
            public void onClickRadio(UneRadio uneRadio)
            {
                barSearch.closeKeyboard();
                // Ad cells are ignored. The search keyboard is closed on any tap, ads included.
                if(!uneRadio.isAd()) {

                    // Tapping the radio that is already current stops it unless it is stopped or
                    // in error. Any other tap restarts playback with the tapped radio. Ad cells
                    // are ignored.
                    int etat = mGestionRadio.getEtatCourant();
                    if (etat != GestionRadio.ETAT_STOP && etat != GestionRadio.ETAT_ERROR
                            &&
                            uneRadio.getId() == myListViewRadio.getRadioEnCours().getId()) {
                        stopRadio();
                        mGestionRadio.addAction();
                    } else {
                        // playRadio stops the player again itself, so this path stops twice before
                        // starting the tapped radio.
                        stopRadio();
                        playRadio(uneRadio);
                    }
                }
            }

            @Override
            public void OnGetData(JsonData jData)
            {
                // mGestionRadio is assigned later in this method, so the check covers data
                // arriving before that; the cached jData is updated in both cases.
                if(mGestionRadio != null)
                {
                    mGestionRadio.majRadioCouranteFromApi(jData);
                }
                MainActivity.this.jData = jData;
            }

            @Override
            public void revertLike(UneRadio uneRadio)
            {
                mGestionRadio.setLikeRevert(uneRadio);
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }
        });
        // Ads inside the list are allowed only in portrait; the keyboard listener and
        // configuration changes update this later.
        myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // Built after the adapter's listener is set and before the first reload, from the saved
        // instance state and the cached JSON data, with an empty listener.
        mGestionRadio = new GestionRadio(new GestionRadio.OnGestionRadioListener() {
        }, this, savedInstanceState, this.jData);

        myListViewRadio.reload();
        pagePrivacyPolicy = new PagePrivacyPolicy(this.findViewById(R.id.include_privacy), this, api);

    }

    JsonData jData;

    /**
     * Wires the playback bar buttons, volume seek bar, pull-to-refresh and privacy button. It uses
     * objects created in initView, so it must run after it.
     */
    private void setListener() {
        this.barLecture.ll_bt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                MyFlurry.logEvent("player_favoris");
                mGestionRadio.addAction();
                LikeRadio();
            }
        });

        this.barLecture.ll_bt_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFlurry.logEvent("player_alarm_timer");
                mGestionRadio.addAction();
                // The alarm page gets the current radio when there is one, then the alarm page
                // opens.
                if(myListViewRadio.getRadioEnCours() != null) {
                    pageAlarm.setRadio(myListViewRadio.getRadioEnCours());
                }
                pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }

        });
        this.barLecture.ll_txt_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.mGestionRadio.addAction();
                pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });

        this.barLecture.ll_bt_google_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                MyFlurry.logEvent("player_rating");
                openRating(true);
            }
        });


        // The remove-ads entry in the search bar is hidden at once if ads were already removed;
        // onParamReceived can change it later.
        if (this.myBddParam.isAdsRemoved()) {
            this.barSearch.ll_remove_ads.setVisibility(View.GONE);
        }


        // The seek bar starts at the position that matches the current music stream volume.
        this.barLecture.sbBlockDetailLectureVolume.setProgress(getVolumeVolumeToSeek(this.mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)));
        this.barLecture.sbBlockDetailLectureVolume.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    // Positions above 97 snap the thumb back to 97 but are applied as 100, and
                    // positions below 3 snap to 3 but are applied as 0, so both ends stay
                    // reachable. Dragging to 99 makes setProgress(97) trigger a nested call that
                    // applies 97, and then this call applies 100, so the volume ends at its
                    // maximum.
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Log.i("MY_DEBUG", "barLecture.sbBlockDetailLectureVolume.onProgressChanged");

                        // on force les extrémités
                        if(barLecture.sbBlockDetailLectureVolume.getProgress() > 97)
                        {
                            barLecture.sbBlockDetailLectureVolume.setProgress(97);
                            progress = 100;
                        }
                        else if(barLecture.sbBlockDetailLectureVolume.getProgress() < 3)
                        {
                            barLecture.sbBlockDetailLectureVolume.setProgress(3);
                            progress = 0;
                        }

                        // A cast device is sent the raw 0 to 100 progress, while local playback
                        // uses progress scaled to the stream's range.
                        if(player.myCast.isConnectedToCast())
                        {
                            player.myCast.setVolume(progress);
                        }
                        else
                        {
                            MainActivity.this.mAudio.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    MainActivity.this.getVolumeSeekToVolume(progress),
                                    0
                            );
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myListViewRadio.reload();
            }
        });

        ll_grpd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pagePrivacyPolicy != null) {
                    pagePrivacyPolicy.setDisplayed(true);
                }
            }
        });


    }

    /**
     * Stops any current playback, shows the playback bar, sets the buffering state for this radio
     * and marks it current before asking the player to play. When play returns false an action is
     * counted with gestionApp. Any exception sets the error state, and the list and bar are
     * redrawn whatever happens.
     */
    public void playRadio(UneRadio uneRadio)
	{
		try
		{
			stopRadio();
            barLecture.setDisplayed(true);
			mGestionRadio.setBuffering(uneRadio);
			myListViewRadio.setRadioEnCours(uneRadio);
			if(!player.play(uneRadio))
            {
                gestionApp.addAction();
            }
		}
		catch (Exception e)
		{
			mGestionRadio.setError();
			e.printStackTrace();
		}

		myListViewRadio.notifyDataSetChanged();

		refreshAffichage();

	}


    /**
     * Sets up the screen in dependency order: parameter store, launch counter, sort settings,
     * alarm and API client, then views, listeners, grid, and the first redraw. gestionApp, player,
     * rewards and purchases come next, and messaging and the sound-interruption popup last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

		pageSelector = new PageSelector();

		MyFlurry.initFlurry(this, "", "");



        mf = new MyFonts(getAssets());


        myBddParam = new MyBddParam(new MyBdd(this).getLink());

        // Incremented before initView reads the count, so the count includes this launch.
        myBddParam.AddNbLaunch();

        sortBy 	= myBddParam.getSortBy();
        orderBy =  myBddParam.getOrderBy();


        objAlarm  =  myBddParam.getAlarm();
        // api must exist before initView, which passes it to the privacy page.
        api = new WsApi(this, getString(R.string.type_radio), myBddParam.getIdentifiant(this));


        initView(savedInstanceState);



        setListener();


        this.InitListRadio();

        updateTitleAndBuffering();
        // This first redraw runs while gestionApp is still null, so its banner check does nothing
        // until later events repeat it.
        refreshAffichage();

        // While the keyboard is open, list ads are blocked and the playback bar is hidden after
        // its visibility is recorded. When the keyboard closes, the bar comes back only if it was
        // shown before, and list ads return only in portrait.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                ongletOrder.updateDisplayed();
                if (isOpen) {
                    myListViewRadio.setAdsAllowToBeDisplayed(false);
                    keyboardVisibilityPlayerWasOpened = barLecture.isDisplayed();
                    barLecture.setDisplayed(false);
                } else {
                    if (keyboardVisibilityPlayerWasOpened) {
                        barLecture.setDisplayed(true);
                    }
                    myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                }
                checkDisplayBanner();
            }
        });

        // Handles server parameters, native ads, interstitials, rating and podcast prompts and
        // rewards through the callbacks below. Several of them use myInApp, pageReward or the
        // player, which are only created after this constructor, so gestionApp.run is called after
        // all of them.
        gestionApp = new MyGestionApp(
                getApplication(),
                this,
                myBddParam.getIdentifiant(this),
                false,
                getString(R.string.link_api_gestion_app),
                myBddParam,
                mf,
                new GestionApp.onEventGestionApp() {
                    @Override
                    public void askRemoveAds() {
                        myInApp.askRemoveOrSubAds(gestionApp.getParamGestionApp());
                    }

                    @Override
                    public void displayBtSettingGrpd(boolean display) {
                        ll_grpd.setVisibility(display ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void loadingAndInterClosed() {
                        // Once the loading screen and interstitial are closed, a radio requested
                        // from the widget can start.
                        checkIfRadioWidgetToPlay();
                    }

                    @Override
                    public void onNativeReceived(ObjRecyclerViewAbstract objRecyclerViewAbstract) {
                        myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(), gestionApp);
                    }

                    @Override
                    public void onParamReceived(ParamGestionApp p) {
                        Log.i("MY_DEBUG_REWARD", "myBddParam.isAdsRemoved=" + myBddParam.isAdsRemoved() + " p.REWARD_ACTIVATE=" + p.REWARD_ACTIVATE);
                        // The remove-ads entries are shown only when ads are not yet removed and
                        // the parameters allow removal. allowRemoveAds on the playback bar is only
                        // ever set to true here.
                        if (!myBddParam.isAdsRemoved() && p.REMOVE_ADS) {
                            pageMenu.ll_remove_ads.setVisibility(View.VISIBLE);
                            barSearch.ll_remove_ads.setVisibility(View.VISIBLE);
                            barLecture.allowRemoveAds = true;
                        } else {
                            pageMenu.ll_remove_ads.setVisibility(View.GONE);
                            barSearch.ll_remove_ads.setVisibility(View.GONE);
                        }
                        pageMenu.setLienPodcasts(p.autopromo_popup_podcast);
                        if (p.LINK_ALL_APPS_ALLOWED) {
                            pageMenu.allowLinkAllOurApps();
                        }
                        if (p.REWARD_ACTIVATE) {
                            pageMenu.allowReward();
                        }
                        checkDisplayBanner();
                        // The order tabs receive the podcast campaign only when the parameters
                        // include one.
                        if (p.autopromo_popup_podcast != null) {
                            ongletOrder.setAutoPromoPartenaire(p.autopromo_popup_podcast);
                        }
                        myInApp.checkAvaliableSku(p);
                    }

                    @Override
                    public void showPopupPodcast(Campagne campagne) {
                        openPopupPodcast(campagne);
                    }

                    @Override
                    public void showRating() {
                        openRating(false);
                    }

                    @Override
                    public void showRemoveAdsPopup() {
                        // If purchases are not ready yet, the request is remembered and
                        // skuInAvaliable shows the popup once myInApp reports available products.
                        if (myInApp != null) {
                            openRemoveAds(true);
                        } else {
                            needDisplayPopupRemoveAdds = true;
                        }
                    }

                    @Override
                    public void onClickNative() {

                    }

                    @Override
                    public void onInterClosed() {

                    }

                    @Override
                    public void onNativeInterToDisplay(ObjRecyclerViewAbstract objRecyclerViewAbstract) {

                    }
                },
                new GestionPub.OnEventReward() {
                    @Override
                    public void hasRewardAvailiable() {
                        pageReward.setRewardVideoAvailiable();
                    }

                    @Override
                    public void onCompleted() {
                        rewardCompleted();
                    }

                    @Override
                    public void hasRewardNotAvailiable() {

                    }

                    @Override
                    public void onAdShown() {

                    }
                },
                new MyAdMob.OnEventConfig() {
                    @Override
                    public void callRestoreConfig() {

                    }
                }
        );
        gestionApp.placementAdChoiceAdmob = 1;

        // Runs after gestionApp exists, so the init-playing callback can close its loading screen.
        initMyPlayer();

        // Created after gestionApp, whose reward callbacks call into it, and before gestionApp.run
        // starts delivering them.
        pageReward = new PageReward(this.findViewById(R.id.include_page_reward), this);

        myInApp = new MyInApp(this, new MyInApp.OnEvent() {
            @Override
            public void hasAdsRemoved() {
                Log.i("DEBUG_MY_INAPP", "hasAdsRemoved called");
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
                // Stores the removal, tells gestionApp, deletes ad cells from the list and hides
                // both remove-ads entries.
                myBddParam.setAdsRemoved(true);
                if (gestionApp != null) {
                    gestionApp.setAdsRemoved();
                }
                myListViewRadio.deleteAllAds();
                pageMenu.ll_remove_ads.setVisibility(View.GONE);
                barSearch.ll_remove_ads.setVisibility(View.GONE);
            }

            @Override
            public void reactiveAds() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.reactiveAds");
                myBddParam.setAdsRemoved(false);
            }

            @Override
            public void skuInAvaliable() {
                // Shows a deferred remove-ads popup at most once, then clears the request in every
                // case.
                if (needDisplayPopupRemoveAdds) {
                    openRemoveAds(true);
                }
                needDisplayPopupRemoveAdds = false;
            }
        });

        gestionApp.run();

        this.initGcm();

        // The sound-interruption popup appears only when the app is not exempt from battery
        // optimisation and the user has not asked to stop seeing it.
        if (!GestionApp.isIgnoringBatteryOptimizations(this) && !myBddParam.dontDisplayPopupInteruptSonore()) {
            displayPopupInteruptSonore(R.id.container_interupt_sonore);
        }
    }


    /**
     * Only empties the native ad container; the given object is not used.
     */
    public void setAdsBandeau(ObjRecyclerView objRecyclerView) {
        ll_native_ads.removeAllViews();
    }

    @Override
	public String getPopupInteruptSonoreTextEnjoy()
	{
        return getString(R.string.profitez_more_perf);
    }

    @Override
    public String getPopupInteruptSonoreTextAvoid()
	{
        return getString(R.string.avoid_sound_interruptions);
    }

    @Override
    public String getPopupInteruptSonoreTextDontDisplay()
	{
        return getString(R.string.ne_plus_afficher);
    }

	@Override
	public Typeface popupInteruptSonoreTypeFaceBold()
	{
		return mf.getDefautBold();
	}

	@Override
	public Typeface popupInteruptSonoreTypeFaceRegular()
	{
		return mf.getDefautRegular();
	}

    @Override
    public void setDontDisplayPopupInteruptSonore() {
        myBddParam.setDontDisplayPopupInteruptSonore();
    }

	/**
	 * Plays the radio that belongs to the programme or radio entry.
	 */
	@Override
	public void playRadio(EmissionOuRadio emissionOuRadio) {

        playRadio(emissionOuRadio.getRadio());
	}

    /**
     * Builds the rating dialog from its layout, hides the second text and both button icons, and
     * appends a smiley to the first text. Yes records that rating is done and opens the store
     * rating, and if that fails a toast is shown; No only closes the dialog.
     */
    public void  openRating3(boolean switchMarket) {
		MyFlurry.logEvent("rating_open");

        dialogRating = new Dialog(this);
        dialogRating.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRating.setContentView(R.layout.layer_rating_3);

		try
		{
			dialogRating.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}




        dialogRating.findViewById(R.id.tv_text2).setVisibility(View.GONE);

        View ll_dialog_yes 		= dialogRating.findViewById(R.id.rating_button_yes);
        TextView tv_dialog_msg1 = dialogRating.findViewById(R.id.tv_text1);
                tv_dialog_msg1.setText(tv_dialog_msg1.getText()+" 🙂");

        dialogRating.findViewById(R.id.iv_rating_button_yes).setVisibility(View.GONE);
        dialogRating.findViewById(R.id.iv_rating_button_no).setVisibility(View.GONE);


		ll_dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MyFlurry.logEvent("rating_yes");
					myBddParam.setRatingDone();
					// In-app native rating is requested only when switchMarket is false and the
					// parameters enable it. The playback bar button passes true, so it always
					// opens the store page, while the gestionApp prompt passes false.
					MyUtils.openAppRating(MainActivity.this, !switchMarket && myBddParam.getParamGestionApp().RATING_NATIVE);
				} catch (Exception e) {
					try {
                        ToastHandler.getToastInstance(MainActivity.this, "Could not open market, please install the market app.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
				}

				dialogRating.dismiss();
			}
		});


        LinearLayout ll_dialog_no = dialogRating.findViewById(R.id.rating_button_no);
		ll_dialog_no.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MyFlurry.logEvent("rating_no");
				dialogRating.dismiss();
			}
		});


        dialogRating.show();


    }



    /**
     * Asks the reward parameters how many days are won for the number of completed reward ads. A
     * positive result removes ads for that many days, for example 2 days giving 2 * 86400 = 172800
     * seconds, and clears ad cells from the list. The reward page is updated in every case.
     */
    public void rewardCompleted() {
        ParamGestionApp param = gestionApp.getParamGestionApp();

        int nbJoursWon = param.getRewardParameters().getNbWon(myBddParam.getNbAdsRewardCompleted());
        Log.i("DEBUG_MY", "MyAdInCube.OnEventReward.onCompleted nbJoursWon="+nbJoursWon);
        if(nbJoursWon > 0)
        {
            // nombre de secondes dans une journée
            myBddParam.setSecondToRemoveAdsRewardTimestampMax(nbJoursWon * 86400);
            gestionApp.setAdsRemoved();
            myListViewRadio.deleteAllAds();
        }

        pageReward.update();
    }

	/**
	 * Reuses the rating layout to show a podcast campaign: title, message and both button labels
	 * come from the campaign's HTML fields. Yes and "do not display" both set the flag that stops
	 * this popup, and only Yes opens the campaign link.
	 */
	public void openPopupPodcast(Campagne campagne)
	{
        MyFlurry.logEvent("popup_podcast_open");


        dialogPopupPodcast = new Dialog(this);
        dialogPopupPodcast.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPopupPodcast.setContentView(R.layout.layer_rating_3);

        try
        {
            dialogPopupPodcast.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }




        dialogPopupPodcast.findViewById(R.id.iv_rating_button_no).setVisibility(View.GONE);
        dialogPopupPodcast.findViewById(R.id.tv_text2).setVisibility(View.GONE);


        TextView tv_dialog_title	= dialogPopupPodcast.findViewById(R.id.title);
        TextView tv_dialog_msg		= dialogPopupPodcast.findViewById(R.id.tv_text1);
        TextView tv_dialog_no		= dialogPopupPodcast.findViewById(R.id.tv_rating_button_no);
        TextView tv_dialog_yes		= dialogPopupPodcast.findViewById(R.id.tv_rating_button_yes) ;



        tv_dialog_title.setText				(Html.fromHtml(campagne.promo_inter.titre));
        tv_dialog_msg.setText				(Html.fromHtml(campagne.promo_inter.message));
        tv_dialog_yes.setText				(Html.fromHtml(campagne.promo_inter.cta_text));
        // The No button shows the campaign's subtitle text as its label.
        tv_dialog_no.setText				(Html.fromHtml(campagne.promo_inter.sous_titre));


        LinearLayout ll_dialog_yes = dialogPopupPodcast.findViewById(R.id.rating_button_yes);
        ll_dialog_yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                try
                {
					MyFlurry.logEvent("popup_podcast_yes");
                    myBddParam.setPopupPodcastDontDisplayAnymore(true);

                    // If no app can open the link, startActivity throws. The empty catch swallows
                    // it after the flag is already saved, and the dialog still closes.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.link));
                    startActivity(i);


                }
                catch (Exception e)
                {
                }
                dialogPopupPodcast.dismiss();
            }
        });
        LinearLayout ll_dialog_no = dialogPopupPodcast.findViewById(R.id.rating_button_no);
        ll_dialog_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				MyFlurry.logEvent("popup_podcast_no");
                dialogPopupPodcast.dismiss();

            }
        });




        View tv_do_not_display = dialogPopupPodcast.findViewById(R.id.tv_do_not_display);
        tv_do_not_display.setVisibility(View.VISIBLE);
        tv_do_not_display.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try
                {
					MyFlurry.logEvent("popup_podcast_dont_display");
                    myBddParam.setPopupPodcastDontDisplayAnymore(true);

                }
                catch (Exception e)
                {
                }
                dialogPopupPodcast.dismiss();
            }
        });
        dialogPopupPodcast.show();
	}

	/**
	 * Any exception while building the rating dialog is logged instead of propagating to the
	 * caller.
	 */
	public void openRating(boolean isAskedByUser)
	{
        try {
            openRating3(isAskedByUser);
        }catch (Exception e) { e.printStackTrace(); }

    }

	/**
	 * Does nothing until purchases are ready. Otherwise it shows a full-screen offer whose old
	 * price is derived by myInApp.priceX from the formatted price, and whose wording,
	 * paid-subscription label and per-month suffix depend on whether the product is a
	 * subscription. The "do not display" link appears only when isAskedDontDisplay is true.
	 */
	public void openRemoveAds(boolean isAskedDontDisplay)
	{
		if(myInApp == null) {
			return;
		}


        try
		{
			MyFlurry.logEvent("popup_pay_open");

            dialogRemoveAds = new Dialog(this);
            dialogRemoveAds.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRemoveAds.setContentView(R.layout.layer_remove_ads);


            MyFonts.setFontForAll(dialogRemoveAds.findViewById(R.id.rl_content), mf.getDefautRegular());


			try {
				dialogRemoveAds.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				dialogRemoveAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			} catch (Exception e) {
                e.printStackTrace();
			}

			LinearLayout ll_price = dialogRemoveAds.findViewById(R.id.ll_price);
			TextView tv_do_you = dialogRemoveAds.findViewById(R.id.tv_do_you);
			tv_do_you.setTypeface(mf.getDefautBold());

            TextView tv_old_price = dialogRemoveAds.findViewById(R.id.tv_old_price);
			                   tv_old_price.setText(myInApp.priceX(myInApp.getFormattedPrice("", false),true, 4.0));


			{
				TextView tv_limited_offer 	= dialogRemoveAds.findViewById(R.id.tv_limited_offer);
                 
				if(myInApp.isSub())
				{
					tv_limited_offer.setText(getString(R.string.sans_engagement));
				}
				else
				{
					tv_limited_offer.setText(getString(R.string.limited_offer));
				}
			}
			dialogRemoveAds.findViewById(R.id.tv_abo_payant).setVisibility(myInApp.isSub() ? View.VISIBLE : View.GONE);

			TextView tv_by_month 		= dialogRemoveAds.findViewById(R.id.tv_by_month);
			if(myInApp.isSub())
			{
				tv_by_month.setText(" / "+getString(R.string.mois));
			}
			tv_by_month.setVisibility(myInApp.isSub() ? View.VISIBLE : View.GONE);

			TextView tv_new_price 		= dialogRemoveAds.findViewById(R.id.tv_new_price);
			tv_new_price.setText(myInApp.getFormattedPrice("", false));


			((TextView)dialogRemoveAds.findViewById(R.id.rating_button_yes)).setTypeface(mf.getDefautBold());
            ((TextView)dialogRemoveAds.findViewById(R.id.rating_button_no)).setTypeface(mf.getDefautBold());

			{
				// The Yes button and the price block share one handler, so tapping either starts
				// the purchase or subscription and closes the dialog.
				View.OnClickListener onClick = v -> {
					MyFlurry.logEvent("popup_pay_yes");
					myInApp.askRemoveOrSubAds(gestionApp.getParamGestionApp());
					dialogRemoveAds.dismiss();
				};
				LinearLayout ll_yes = dialogRemoveAds.findViewById(R.id.ll_yes);
				ll_yes.setOnClickListener(onClick);
				ll_price.setOnClickListener(onClick);
			}

            LinearLayout ll_dialog_no = dialogRemoveAds.findViewById(R.id.ll_no);
			ll_dialog_no.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					MyFlurry.logEvent("popup_pay_no");
					dialogRemoveAds.dismiss();
				}
			});


			if(isAskedDontDisplay)
			{
                View tv_do_not_display = dialogRemoveAds.findViewById(R.id.tv_do_not_display);
				tv_do_not_display.setVisibility(View.VISIBLE);
				tv_do_not_display.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						try
						{
							MyFlurry.logEvent("popup_remove_ads_dont_display");
							myBddParam.setPopupRemoveAdsDontDisplayAnymore(true);

						}
						catch (Exception e)
						{
						}
						dialogRemoveAds.dismiss();
					}
				});
			}

            dialogRemoveAds.show();
        }
		catch (Exception e)
		{
            e.printStackTrace();
		}
	}

    /**
     * Returns null if called before onCreate has built gestionApp.
     */
    @Override
    public GestionApp getGestionApp() {
        return this.gestionApp;
    }
}
