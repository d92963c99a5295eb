// Stand-in for the maker's library (not served): ads (plain stand-in: no ad, no consent form).
package com.ravencorp.ravenesslibrary.gestionapp.mediation;

public class GestionPub {

    public interface OnEventReward {
        void hasRewardAvailiable();

        void onCompleted();

        void hasRewardNotAvailiable();

        void onAdShown();
    }

    private final OnEventReward onEventReward;

    public GestionPub(OnEventReward onEventReward) {
        this.onEventReward = onEventReward;
    }

    /**
     * No rewarded video can be had here.
     */
    public void showReward() {
        if (onEventReward != null) onEventReward.hasRewardNotAvailiable();
    }

    public void displayConsent() {
    }

    public boolean hasToDisplayGrpd() {
        return false;
    }
}
