/*
 * Shows a paged list of radio stations in a RecyclerView and pulls more pages from WrapperRadios
 * as the user scrolls; ad and loading cells come from the MyRecyclerView base class. The
 * constructor first fills the list from the JsonData cached in MyBddParam. It then registers
 * callbacks: a first page replaces the list and the cache, later pages are appended, and an empty
 * later page sets fin, which stops paging. The current radio (radioEnCours, with oldRadioEnCours
 * as a fallback) drives cell highlighting and next/previous stepping, which skips ads and wraps
 * around the list. Cell taps go to the OnEventRecycleView set through setOnEventListener.
 */
package com.milanix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.milanix.objet.JsonData;
import com.milanix.utils.GestionRadio;
import com.milanix.utils.MyBddParam;
import com.milanix.utils.WrapperRadios;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.toastfix.toastcompatwrapper.ToastHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListViewRadio extends MyRecyclerView {
    /**
     * Radio cells use view type 0. getItemViewType passes any positive base-class type through, so
     * a base type of 0 or below is drawn as a radio cell.
     */
    private static final int ITEM_RADIO = 0;
    SwipeRefreshLayout swipe;
    MainActivity mainActivity;
    MyBddParam mParam;
    public WrapperRadios wr;
    JsonData jsonData;
    /**
     * Next page number to request. Every request post-increments it, so after reload asks for page
     * 1 it holds 2.
     */
    int page = 1;
    /**
     * Set once a later page comes back empty. While it is true, neither scrolling nor prefetch
     * sends a request. reload clears it.
     */
    boolean fin = false;
    String search = "";
    int idFiltreCat = 0;
    /**
     * Sent with every request. setOrder empties it for any tab other than LOCAL.
     */
    public String ville_id = "";
    private String order;
    /**
     * List instance of the last radio that getRadioFromModelRadio found with an id other than -1.
     * Next/previous stepping falls back to it when radioEnCours has id -1.
     */
    private UneRadio oldRadioEnCours = new UneRadio();
    /**
     * The constructor sets this to false before its first addData, so the alarm radio can be
     * relinked once. After a match is found, later batches skip the search.
     */
    private boolean radioAlarmUpdated = true;

    /**
     * Null until setOnEventListener is called. Cell taps and first-page callbacks dereference it.
     */
    private OnEventRecycleView onEvent = null;
    /**
     * An id of -1 means no current radio. The cell whose id matches is drawn highlighted.
     */
    private UneRadio radioEnCours = new UneRadio();

    public ListViewRadio(final MainActivity mainActivity, MyBddParam pParam, ParamGestionApp pParamGestionApp, String pTypeRadio, String pCodePays, final SwipeRefreshLayout swipeRefreshLayout, final ProgressBar progressBar, final ImageView errorIcon, RecyclerView mRecyclerView, final TextView textViewEmptyView) {
        super(pParamGestionApp, mRecyclerView);

        swipe = swipeRefreshLayout;

        order = pParam.getOngletOrderSelected();
        this.mainActivity = mainActivity;
        mParam = pParam;
        search = pParam.getSearchText();

        // Cached result of the last first page, saved by onGetData through setListeRadio, so the
        // list can show before any request returns.
        jsonData = pParam.getJsonData();
        radioAlarmUpdated = false;
        try {
            // The cached seed goes in with firstPage true, so an empty cache does not set fin. If
            // the seed or the favourite count throws, an empty list is used instead.
            addData(Arrays.asList(jsonData.RADIOS), true);

            mainActivity.ongletOrder.rvOnglet.setNbFav(jsonData.NB_RADIOS_LIKED);
        } catch (Exception e) {
            addData(new ArrayList<UneRadio>(), true);
            e.printStackTrace();
        }

        // The progress bar is shown only when nothing was cached. endLoading hides it after the
        // first response.
        if (mList.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Every page request goes through wr. startLoading and endLoading drive the swipe spinner.
        wr = new WrapperRadios(mainActivity.api, pTypeRadio, pCodePays, new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                swipe.setRefreshing(true);
            }

            @Override
            public void endLoading() {
                progressBar.setVisibility(View.GONE);
                swipe.setRefreshing(false);
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData pJsonData, boolean pIsFirstPage) {
                try {
                    // A first page replaces the cached JsonData and clears every entry, including
                    // ads and the loading cell. It is saved to mParam so the next adapter can
                    // start from it.
                    if (pIsFirstPage) {
                        jsonData = pJsonData;
                        mList.clear();

                        mParam.setListeRadio(jsonData);
                    }
                    // Always passed as a later page, so an empty first page also sets fin and
                    // removes the loading cell.
                    addData(Arrays.asList(pJsonData.RADIOS), false);

                    // The count is read from jsonData, the latest first page, not from the page
                    // just received.
                    mainActivity.ongletOrder.rvOnglet.setNbFav(jsonData.NB_RADIOS_LIKED);

                    if (pIsFirstPage) {

                        // The listener has to be set before the first response. Otherwise the
                        // exception here is caught and printed, and the empty-view update below is
                        // skipped.
                        onEvent.OnGetData(pJsonData);

                        // Only the FAVORIS and RECENT tabs have an empty-list message. Other empty
                        // tabs keep the view hidden.
                        if (pJsonData.RADIOS.length > 0) {
                            textViewEmptyView.setVisibility(View.GONE);
                        } else {
                            textViewEmptyView.setVisibility(View.VISIBLE);
                            if (order.equals("FAVORIS")) {
                                textViewEmptyView.setText(R.string.no_radios_favoris);
                            } else if (order.equals("RECENT")) {
                                textViewEmptyView.setText(R.string.no_radios_recentes);
                            } else {
                                textViewEmptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                    errorIcon.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String pMessage) {

                // The error icon doubles as a retry button. A failing toast is caught so the icon
                // still shows.
                errorIcon.setVisibility(View.VISIBLE);
                try {
                    ToastHandler.getToastInstance(mainActivity, pMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current search text and category from page 1.
                reload();
                errorIcon.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Appends one batch of stations. firstPage is true only for the cached seed from the
     * constructor.
     */
    private void addData(List<UneRadio> pRadios, boolean firstPage) {
        // relie la radio de l'alarme à l'instance chargée dans la liste
        if (!radioAlarmUpdated && mainActivity.objAlarm != null && mainActivity.objAlarm.radio != null && mainActivity.objAlarm.radio.getId() != -1) {
            // Matches by id and replaces the alarm's radio object with the list instance, so both
            // refer to the same object. An alarm radio with id -1 is never searched for.
            for (UneRadio listeRadio : pRadios) {
                if (mainActivity.objAlarm.radio.getId() == listeRadio.getId()) {
                    mainActivity.objAlarm.radio = listeRadio;
                    radioAlarmUpdated = true;
                    break;
                }
            }
        }
        if (pRadios.isEmpty()) {  // la liste envoyée est vide, donc terminée
            if (!firstPage) {  // on ne vient pas de la première page, donc c'est qu'on a atteint la fin de la page
                fin = true;
                removeLoading();
            }

        } else {

            mList.addAll(pRadios);

            // Runs after every non-empty batch, once its stations are appended, followed by
            // addLoading.
            setAllAds(false);

            addLoading();
        }
    }

    /**
     * Two passes with case-sensitive contains: first the whole text, then each space-separated
     * word in order. Example: "Radio Berlin" with no full match returns the first station whose
     * name contains "Radio", even if another contains "Berlin".
     */
    public UneRadio findRadio(String pTxt) {
        for (ObjRecyclerViewAbstract uneRadioViewAbstract : mList) {
            if (uneRadioViewAbstract.isAd()) continue;
            UneRadio uneRadio = (UneRadio) uneRadioViewAbstract;
            if (uneRadio.getNom().contains(pTxt)) {
                return uneRadio;
            }
        }
        for (String singleMot : pTxt.split(" ")) {
            for (ObjRecyclerViewAbstract uneRadioViewAbstract : mList) {
                if (uneRadioViewAbstract.isAd()) continue;
                UneRadio uneRadio = (UneRadio) uneRadioViewAbstract;
                if (uneRadio.getNom().contains(singleMot)) {
                    return uneRadio;
                }
            }
        }
        // With no match this acts like getNextRadio, which can also trigger a prefetch.
        return getNextRadio();
    }

    /**
     * Counts every entry, including ads and the loading cell, like getItemCount.
     */
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getIdLayoutLoading() {
        return R.layout.cell_loading;
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        if (itemViewType > 0) return itemViewType;
        return ITEM_RADIO;
    }

    @Override
    public MyFonts getMyFonts() {
        return mainActivity.mf;
    }

    /**
     * Returns the station after the current one. It skips ads by looking at most three entries
     * ahead, and wraps to the start after the last entry.
     */
    public UneRadio getNextRadio() {
        if (radioEnCours.getId() == -1) {
            radioEnCours = oldRadioEnCours;
        }
        // Prefetch happens when the current radio sits exactly six entries before the end.
        // Example: with 40 entries, the radio at index 34 requests the next page. A radio not in
        // the list counts as position 0.
        if (getPositionRadio(radioEnCours) == getCount() - 6 && !fin)
            wr.execute(page++, search, idFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);

        int taille = mList.size();
        if (taille > 0) {
            // With no current radio, the first station among indices 0 to 2 is returned, or an
            // empty UneRadio if none is.
            if (radioEnCours.getId() == -1) {
                if (!mList.get(0).isAd())
                    if (mList.get(0) instanceof UneRadio)
                        return (UneRadio) mList.get(0);
                if (taille > 1) {
                    if (!mList.get(1).isAd())
                        if (mList.get(1) instanceof UneRadio)
                            return (UneRadio) mList.get(1);
                    if (taille > 2) {
                        if (!mList.get(2).isAd())
                            if (mList.get(2) instanceof UneRadio)
                                return (UneRadio) mList.get(2);
                    }
                }
                return new UneRadio();
            }

            // Finds the current radio by id and returns the first non-ad entry at i+1, i+2 or i+3.
            for (int i = 0; i < taille; i++) {
                if (!mList.get(i).isAd() && mList.get(i) instanceof UneRadio) {
                    UneRadio radio = (UneRadio) mList.get(i);
                    if (radio.getId() == radioEnCours.getId()) {

                        // When the current radio is the last entry, stepping wraps to the first
                        // non-ad entry among indices 0 to 2.
                        if (i + 1 >= taille) {
                            if (!mList.get(0).isAd())
                                return (UneRadio) mList.get(0);
                            if (taille > 1) {
                                if (!mList.get(1).isAd())
                                    return (UneRadio) mList.get(1);
                                if (taille > 2) {
                                    if (!mList.get(2).isAd())
                                        return (UneRadio) mList.get(2);
                                }
                            }

                        } else if (!mList.get(i + 1).isAd())
                            return (UneRadio) mList.get(i + 1);
                        if (i + 2 < taille) {
                            if (!mList.get(i + 2).isAd())
                                return (UneRadio) mList.get(i + 2);
                        }
                        if (i + 3 < taille) {
                            if (!mList.get(i + 3).isAd())
                                return (UneRadio) mList.get(i + 3);
                        }

                    }
                }
            }
            // Reached when the current radio is not in the list or no candidate matched. Falls
            // back to the first non-ad entry among indices 0 to 2.
            if (!mList.get(0).isAd())
                return (UneRadio) mList.get(0);
            if (taille > 1) {
                if (!mList.get(1).isAd())
                    return (UneRadio) mList.get(1);
                if (taille > 2) {
                    if (!mList.get(2).isAd())
                        return (UneRadio) mList.get(2);
                }
            }
            return new UneRadio();
        }
        return new UneRadio();
    }

    public String getOrder() {
        return order;
    }

    /**
     * Returns 0 both for a match at index 0 and when no entry matches, so the two cases look the
     * same to callers.
     */
    public int getPositionRadio(UneRadio mRadioEnCours) {
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == mRadioEnCours.getId())
                return i;
        }
        return 0;
    }

    /**
     * Returns the station before the current one, trying one and then two entries back. At the
     * start of the list it wraps to the end. Example: with 10 entries and the current radio at
     * index 0, it tries 9 then 8. At index 1 it tries 0 then 9.
     */
    public UneRadio getPreviousRadio() {
        if (radioEnCours.getId() == -1) {
            radioEnCours = oldRadioEnCours;
        }

        int taille = mList.size();
        if (taille > 0) {
            // With no current radio, entry 0 is returned unless it is an ad, and otherwise entry
            // 1.
            if (radioEnCours.getId() == -1) {
                if (!mList.get(0).isAd())
                    return (UneRadio) mList.get(0);
                if (taille > 1) {
                    return (UneRadio) mList.get(1);
                }
                return new UneRadio();
            }

            for (int i = 0; i < taille; i++) {
                if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == radioEnCours.getId()) {
                    if (i - 1 >= 0 && !mList.get(i - 1).isAd())
                        return (UneRadio) mList.get(i - 1);
                    if (i - 1 < 0) {
                        if (!mList.get(taille - 1).isAd())
                            return (UneRadio) mList.get(taille - 1);
                    }
                    if (i - 2 >= 0 && !mList.get(i - 2).isAd())
                        return (UneRadio) mList.get(i - 2);
                    if (i - 2 < 0) {
                        if (taille + i - 2 >= 0 && !mList.get(taille + i - 2).isAd())
                            return (UneRadio) mList.get(taille + i - 2);
                    }

                }
            }
            // Fallback when the current radio is not found or both earlier candidates are ads:
            // entry 0, then entry 1.
            if (!mList.get(0).isAd())
                return (UneRadio) mList.get(0);
            if (taille <= 1) {
                return new UneRadio();
            }
            return (UneRadio) mList.get(1);
        }
        return new UneRadio();
    }

    public UneRadio getRadioEnCours() {
        return radioEnCours;
    }

    public void setRadioEnCours(UneRadio pRadioEnCours) {
        radioEnCours = pRadioEnCours;
    }

    /**
     * Records the matching list instance as oldRadioEnCours when its id is not -1. The argument
     * itself is returned unchanged.
     */
    public UneRadio getRadioFromModelRadio(UneRadio pRadio) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof UneRadio && !mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == pRadio.getId()) {
                radioEnCours = (UneRadio) mList.get(i);
                if (radioEnCours.getId() != -1)
                    oldRadioEnCours = radioEnCours;
                break;
            }
        }
        // radioEnCours always ends as the passed object, whether or not a match was found.
        radioEnCours = pRadio;
        return pRadio;
    }

    @Override
    public View getViewAdsAdmob(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cell_ads_admob, parent, false);
    }

    @Override
    public View getViewAdsAutopromo(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View getViewAdsUpdateApp(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cell_ads, parent, false);
    }

    /**
     * Admob cells get ViewHolderModelAdmob. Autopromo and update-app cells share
     * ViewHolderModelDefaut and the cell_ads layout.
     */
    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int id) {
        return new ViewHolderModelAdmob(v, id);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View v, int id) {
        return new ViewHolderModelDefaut(v, id);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int id) {
        return new ViewHolderModelDefaut(v, id);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {

            // Binding the last entry (the loading cell while one is appended) requests the next
            // page, unless fin is set.
            if (position == getCount() - 1 && !fin)
                wr.execute(page++, search, idFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);

            switch (holder.getItemViewType()) {
                case ITEM_RADIO:
                    RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
                    // radioEnCours is passed so the cell can highlight the station currently
                    // selected.
                    radioViewHolder.bind((UneRadio) mList.get(position), radioEnCours);
                    break;
            }
        } catch (Exception e) {
            // A failure while binding is printed and leaves the cell as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void callRestoreConfig() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class builds ad and loading holders. Only ITEM_RADIO is built here.
        RecyclerView.ViewHolder viewHolderModel = super.onCreateViewHolder(parent, viewType);
        switch (viewType) {
            case ITEM_RADIO:
                View viewRadio = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.cell_radio, parent, false);
                return new RadioViewHolder(viewRadio);
        }
        return viewHolderModel;

    }

    @Override
    public void reload() {
        reload(search, idFiltreCat);
    }

    public void setOnEventListener(OnEventRecycleView pOnEvent) {
        onEvent = pOnEvent;
    }


    /**
     * Does not reload by itself. The new order is used by the next request.
     */
    public void setOrder(String pOngletName) {
        order = pOngletName;
        if (!order.equals("LOCAL")) {
            ville_id = "";
        }
    }

    public void reload(String pSearch) {
        reload(pSearch, idFiltreCat);
    }

    public void reload(int pIdFiltreCat) {
        reload(search, pIdFiltreCat);
    }

    /**
     * Does not clear the list. Entries are replaced only when the wrapper reports a first page to
     * onGetData. addLoading shows the loading cell in the meantime.
     */
    public void reload(String pSearch, int pIdFiltreCat) {
        search = pSearch;
        idFiltreCat = pIdFiltreCat;
        mParam.setSearchText(search);
        // Restarts paging: page 1 is requested and page becomes 2, and fin is cleared so scrolling
        // can fetch again.
        page = 1;
        fin = false;
        addLoading();
        wr.execute(page++, pSearch, pIdFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
    }

    /**
     * OnGetData is called for each first page. The other three methods are called from taps in
     * radio cells.
     */
    public interface OnEventRecycleView {
        void OnGetData(JsonData pJsonData);

        void onClickRadio(UneRadio pUneRadio);

        void onLongClickRadio(UneRadio pUneRadio);

        void revertLike(UneRadio uneRadio);
    }

    /**
     * Looks up its child views once. bind reuses them each time the cell is recycled.
     */
    private class RadioViewHolder extends RecyclerView.ViewHolder {
        private ImageView likeIcon;
        private RoundedImageView radioImage;
        private TextView nameText;
        private TextView categoryText;
        private ImageView playIcon;
        private RelativeLayout bannerLayout;
        View rootView;

        public RadioViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            likeIcon = itemView.findViewById(R.id.iv_like);
            radioImage = itemView.findViewById(R.id.case_img_radio);
            playIcon = itemView.findViewById(R.id.iv_play);
            nameText = itemView.findViewById(R.id.tv_nom_radio);
            categoryText = itemView.findViewById(R.id.tv_categorie);
            bannerLayout = itemView.findViewById(R.id.rl_bandeau);
        }

        /**
         * pRadioTaped is the current radio. The cell is highlighted when their ids match.
         */
        public void bind(final UneRadio radio, UneRadio pRadioTaped) {
            // An empty mini image URL sets the default image directly. Otherwise Glide loads the
            // URL and shows the default image until it arrives.
            if (!radio.getUrlImageMini().isEmpty())
                Glide
                        .with(mainActivity)
                        .load(radio.getUrlImageMini())
                        .fitCenter()
                        .centerCrop()
                        .placeholder(R.mipmap.defaut)
                        .into(radioImage);
            else radioImage.setImageResource(R.mipmap.defaut);

            nameText.setTypeface(mainActivity.mf.getDefautBold());
            categoryText.setTypeface(mainActivity.mf.getDefautRegular());

            nameText.setText(radio.getNom());
            // Shows the bitrate text that getBitrateForDisplay builds from the category, followed
            // by the category itself.
            categoryText.setText(radio.getBitrateForDisplay(radio.getCATEGORIE()) + radio.getCATEGORIE());
            if (pRadioTaped.getId() == radio.getId()) {
                nameText.setTextColor(mainActivity.getResources().getColor(R.color.fond_base));
                categoryText.setTextColor(mainActivity.getResources().getColor(R.color.fond_base));
                if (mainActivity.mGestionRadio != null) {
                    // The stopped and error states show the list_play_on icon. Any other state
                    // shows the pause icon. With no player, list_play_on is shown.
                    switch (mainActivity.mGestionRadio.getEtatCourant()) {
                        case GestionRadio.ETAT_STOP:
                        case GestionRadio.ETAT_ERROR:
                            playIcon.setImageResource(R.mipmap.list_play_on);
                            break;
                        default:
                            playIcon.setImageResource(R.mipmap.list_pause);
                            break;
                    }
                } else {
                    playIcon.setImageResource(R.mipmap.list_play_on);
                }
                nameText.setTextColor(ContextCompat.getColor(mainActivity, R.color.liste_radio_playing));
                categoryText.setTextColor(ContextCompat.getColor(mainActivity, R.color.liste_radio_playing));
            } else {
                nameText.setTextColor(mainActivity.getResources().getColor(R.color.textLvNomRadioOff));
                categoryText.setTextColor(mainActivity.getResources().getColor(R.color.textLvNomRadioOff));
                playIcon.setImageResource(R.mipmap.list_play_off);
            }
            // The like icon reflects the station's FAV flag at bind time.
            if (radio.FAV) {
                likeIcon.setImageResource(R.mipmap.like_play_ok);
            } else {
                likeIcon.setImageResource(R.mipmap.like_play_off);
            }

            // Listeners are set again on every bind because holders are recycled. Each one
            // captures the radio being bound.
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent.revertLike(radio);
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent.onClickRadio(radio);
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire.
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onEvent.onLongClickRadio(radio);
                    return true;
                }
            });
        }

    }


    /**
     * Passes its views to the base holder, with null for one view slot. A failing init shows its
     * message in a toast and is printed, and the holder is still returned.
     */
    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {

        public ViewHolderModelAdmob(View v, int id) {
            super(mainActivity, v,
                    v.findViewById(R.id.native_icon_image),
                    v.findViewById(R.id.tv_titre),
                    v.findViewById(R.id.tv_description),
                    v.findViewById(R.id.tv_sponsored),
                    v.findViewById(R.id.native_ad_call_to_action),
                    null,
                    v.findViewById(R.id.una)
            );
            try {
                init(id, mainActivity.mf);
            } catch (Exception pE) {
                try {
                    ToastHandler.getToastInstance(mainActivity, pE.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pE.printStackTrace();
            }

        }
    }

    /**
     * Builds a new WsApiBase from the user identifier and the API link for each holder, then inits
     * like the Admob holder.
     */
    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {

        public ViewHolderModelDefaut(View v, int id) {
            super(mainActivity, v,
                    new WsApiBase(mainActivity,
                            mainActivity.myBddParam.getIdentifiant(mainActivity),
                            mainActivity.getString(R.string.link_api_gestion_app)
                    ),
                    v.findViewById(R.id.native_icon_image),
                    null,
                    v.findViewById(R.id.tv_titre),
                    v.findViewById(R.id.tv_description),
                    v.findViewById(R.id.tv_sponsored),
                    v.findViewById(R.id.native_ad_call_to_action),
                    v.findViewById(R.id.rl_view),
                    v.findViewById(R.id.rl_image)
            );
            try {
                init(id, mainActivity.mf);
            } catch (Exception pE) {
                try {
                    ToastHandler.getToastInstance(mainActivity, pE.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pE.printStackTrace();
            }
        }

        /**
         * Supplies the app name and launcher icon that the base holder asks for.
         */
        @Override
        public String getTitreApp() {
            return mainActivity.getString(R.string.app_name);
        }


        @Override
        public int getIconAppImageRessource() {
            return R.mipmap.ic_launcher;
        }
    }
}
