// Stand-in for the maker's library (not served): the app parameters the app-management server hands
// out (Gson names = field names).
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import java.util.List;

public class ParamGestionApp {

    public boolean BANNER_SOUS_LIST = false;
    public boolean REMOVE_ADS = false;
    public boolean LINK_ALL_APPS_ALLOWED = false;
    public boolean REWARD_ACTIVATE = false;
    public boolean RATING_NATIVE = false;

    // Popups are asked every N launches (N <= 0: never).
    public int NB_LAUNCH_RATING = 0;
    public int NB_LAUNCH_POPUP_PODCAST = 0;
    public int NB_LAUNCH_POPUP_REMOVE_ADS = 0;

    public Campagne autopromo_popup_podcast = null;

    public List<RewardParameters.OneParam> REWARD_PARAMETERS = null;

    public RewardParameters getRewardParameters() {
        return new RewardParameters(REWARD_PARAMETERS);
    }
}
