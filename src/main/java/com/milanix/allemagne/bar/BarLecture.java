/*
 * Runs the player bar: it shows the playing station and title, a buffering percentage, the
 * sleep-timer or alarm text, and a badge counting recorded songs. setTitre records each new
 * non-empty title per station into the list held by MyGestionChansonsITunes, then refreshes the
 * badge and the menu count. Button taps go to the owner through onEvent, which only setOnEvent
 * assigns after construction, so setOnEvent must run before setDisplayed or any play or close tap.
 * The constructor reads mainActivity.pageMenu and objAlarm, so both must exist before the bar is
 * built.
 */
package com.milanix.allemagne.bar;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.milanix.allemagne.page.PageTimer;
import com.milanix.utils.MyBuffering;
import com.milanix.utils.MyGestionChansonsITunes;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;

public class BarLecture
{
    MainActivity mainActivity;
    protected onEvent onEvent = null;

    private TextView tv_nom_radio;
    private TextView tv_titre;

    UneRadio radio = null;
    View root;
    public SeekBar sbBlockDetailLectureVolume;


    public ImageView iv_share;
    private TextView tv_download_song;
    public MyGestionChansonsITunes myGestionChansonsITunes;

    public LinearLayout ll_download_this_song;
    public LinearLayout ll_open_history;

    private LinearLayout ll_bt_play_pause;
    public ImageView iv_bt_play_pause;


    public LinearLayout ll_bt_like;
    public ImageView iv_bt_like;

    public LinearLayout ll_bt_close;
    public LinearLayout ll_block_player;

    public LinearLayout ll_bt_cast;
    public MediaRouteButton media_route_button;

    public LinearLayout ll_bt_timer;

    public LinearLayout ll_txt_timer;
    public TextView tv_timer;
    public TextView tv_nb_history;

    public LinearLayout ll_bt_google_plus;

    RelativeLayout rl_remove_ads;
    TextView tv_remove_ads;

    /**
     * When true, the remove-ads link shows in place of the title whenever no title is displayed;
     * setTitre reads it.
     */
    public boolean allowRemoveAds = false;


    public interface onEvent
    {
        void playPause();
        void stopAndclose();
        void checkVolume();
        void displayChange() ;
    }

    ChansonITunes chansonITunesCourante = new ChansonITunes();

    /**
     * Last station name and title recorded by setTitre, used to spot a change; the buffering
     * callback also falls back to titreCourant.
     */
    String titreCourant = "";
    String radioCourante = "";


    public MyBuffering myBuffering;

    public BarLecture(View pRoot, final MainActivity pMainActivity)
    {
        mainActivity = pMainActivity;
        root = pRoot;

        myGestionChansonsITunes = new MyGestionChansonsITunes(pMainActivity.myBddParam);


        // An empty listener still makes the root clickable, so taps on the bar are consumed rather
        // than reaching views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        sbBlockDetailLectureVolume = root.findViewById(R.id.seekBar_volume);

        rl_remove_ads = root.findViewById(R.id.rl_remove_ads);
        tv_remove_ads = root.findViewById(R.id.tv_remove_ads);

        iv_share = root.findViewById(R.id.iv_share);
        tv_download_song = root.findViewById(R.id.tv_download_song);

        media_route_button = root.findViewById(R.id.media_route_button);

        ll_download_this_song = root.findViewById(R.id.ll_download_this_song);
        ll_open_history = root.findViewById(R.id.ll_open_history);

        ll_bt_cast = root.findViewById(R.id.ll_bt_cast);

        tv_timer = root.findViewById(R.id.tv_timer);

        tv_nb_history = root.findViewById(R.id.tv_nb_history);

        iv_bt_like = root.findViewById(R.id.iv_bt_like);
        iv_bt_play_pause = root.findViewById(R.id.iv_bt_play_pause);

        ll_bt_like = root.findViewById(R.id.ll_bt_like);
        ll_bt_play_pause = root.findViewById(R.id.ll_bt_play_pause);
        ll_bt_google_plus = root.findViewById(R.id.ll_bt_google_plus);

        tv_nom_radio = root.findViewById(R.id.tv_nom_radio);
        tv_titre = root.findViewById(R.id.tv_titre);
        ll_bt_close = root.findViewById(R.id.ll_bt_close);
        ll_bt_timer = root.findViewById(R.id.ll_bt_timer);
        ll_txt_timer = root.findViewById(R.id.ll_txt_timer);
        ll_block_player = root.findViewById(R.id.ll_block_player);

        ll_bt_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyFlurry.logEvent("player_play_pause");

                onEvent.playPause();
            }
        });

        ll_open_history.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       MyFlurry.logEvent("player_open_history");

                                                       mainActivity.pageDownload.setDisplayed(true);
                                                   }
                                               });

        ll_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyFlurry.logEvent("player_close");

                onEvent.stopAndclose();
            }
        });

        tv_nom_radio.setTypeface(pMainActivity.mf.getDefautBold());
        tv_titre.setTypeface(pMainActivity.mf.getDefautRegular());



        media_route_button.setBackgroundResource(R.drawable.rounded_cast_off);

        ll_download_this_song.setVisibility(View.GONE);

        ll_download_this_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // onUpdate gets a percentage while buffering and a negative value otherwise; 42 shows
        // "42%", and -1 puts back titreCourant. The title row hides whenever the resulting text is
        // empty.
        myBuffering = new MyBuffering(new MyBuffering.OnEvent() {
            @Override
            public void onUpdate(int value) {

                if (value >= 0)
                {
                    tv_titre.setText("" +value + "%");
                }
                else
                {


                    tv_titre.setText(titreCourant);
                }

                tv_titre.setVisibility(tv_titre.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            }
        });

        // With no alarm, 0 hides the countdown text and shows the timer button.
        updateTxtBtAlarm(0);

        refreshNuage();

        // Without split track the seek bar draws one continuous track under the thumb instead of
        // leaving a gap around it.
        sbBlockDetailLectureVolume.setSplitTrack(false);


        // The menu count and the history button both start from the stored song list; the history
        // button stays hidden while that list is empty.
        mainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
        ll_open_history.setVisibility(myGestionChansonsITunes.getList().isEmpty() ? View.GONE : View.VISIBLE);

        // OR keeps the existing paint flags and only adds underlining.
        tv_remove_ads.setPaintFlags(tv_remove_ads.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

        rl_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("player_pay");
                pMainActivity.openRemoveAds(false);
            }
        });

    }

    public boolean isDisplayed()
    {
        return ((root.getVisibility() == View.VISIBLE));
    }

    /**
     * Counts above 99 are capped so the badge stays short: 7 shows "7", 150 shows "99+".
     */
    public void refreshNuage()
    {
        int nb = myGestionChansonsITunes.getList().size();

        if (nb <= 99)
        {
            tv_nb_history.setText(String.valueOf(nb));
        }
        else
        {
            tv_nb_history.setText("99+");
        }
    }

    /**
     * displayChange fires only when the visibility really flips, while checkVolume runs on every
     * call, even a repeated one.
     */
    public void setDisplayed(boolean displayed)
    {
        if (isDisplayed() != displayed)
        {
            if (displayed)
            {
                root.setVisibility(View.VISIBLE);
            }
            else
            {
                root.setVisibility(View.GONE);
            }

            onEvent.displayChange();
        }

        onEvent.checkVolume();
    }

    public void setOnEvent(onEvent pOnEvent)
    {
        onEvent = pOnEvent;
    }

    private void refreshChanson()
    {
        tv_download_song.setText(R.string.share_this_song);

        iv_share.setVisibility(View.VISIBLE);
    }

    /**
     * A radio with ID -1 is shown by name but not kept as the current radio. onlyRadio clears the
     * current song and skips recording.
     */
    public void setTitre(UneRadio pRadio, String pTitre, boolean onlyRadio )
    {
        if (pRadio.getId() != -1)
        {
            radio = pRadio;
        }

        if (onlyRadio)
        {
            chansonITunesCourante = new ChansonITunes();
            refreshChanson();
        }

        tv_nom_radio.setText(pRadio.getNom());

        // affichage du titre.
        if (!myBuffering.isBuffering())
        {
            // Reached only when not buffering; during buffering the callback owns the title text
            // and restores titreCourant afterwards.
            tv_titre.setText(pTitre);
            tv_titre.setVisibility( pTitre.equals("") ? View.GONE : View.VISIBLE);
            tv_titre.setSelected(true);
            // The remove-ads link appears only when allowed and no title is visible, so the two
            // never show together.
            rl_remove_ads.setVisibility((allowRemoveAds && tv_titre.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
        }

        // gestion du titre associé.
        if ((!radioCourante.equals(pRadio.getNom())) || (!titreCourant.equals(pTitre)))
        {
            // Reached when the station or title differs from the last recorded pair, so repeated
            // updates with the same title record nothing new.
            if (!onlyRadio)
            {
                radioCourante = pRadio.getNom();
                titreCourant = pTitre;

                chansonITunesCourante = new ChansonITunes( );
                chansonITunesCourante.radioCourante = radioCourante;
                chansonITunesCourante.titreCourant = titreCourant;

                refreshChanson();

                // An empty title still updates the recorded pair but adds no song and leaves the
                // badge unchanged.
                if (!titreCourant.isEmpty())
                {
                    myGestionChansonsITunes.addSong( chansonITunesCourante );
                    refreshNuage();
                    mainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
                }
            }
        }
    }

    /**
     * secondesRestantes is the remaining countdown. An alarm takes priority over it, and only a
     * value above 0 shows it.
     */
    public void updateTxtBtAlarm(int secondesRestantes)
    {
        if (mainActivity.objAlarm.hasAlarm)
        {
            ll_txt_timer.setVisibility(View.VISIBLE);
            ll_bt_timer.setVisibility(View.GONE);
            // For example heure 7 and minute 5 give "07h05".
            tv_timer.setText(String.format("%02dh%02d", mainActivity.objAlarm.heure, mainActivity.objAlarm.minute));
        }
        else if  (secondesRestantes > 0)
        {
            ll_txt_timer.setVisibility(View.VISIBLE);
            ll_bt_timer.setVisibility(View.GONE);
            tv_timer.setText( PageTimer.getValueAff(secondesRestantes));
        }
        else
        {
            ll_txt_timer.setVisibility(View.GONE);
            ll_bt_timer.setVisibility(View.VISIBLE);
        }
    }
}
