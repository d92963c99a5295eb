// Stand-in for the maker's library (not served): the rewarded-video offers (videos -> days without ads).
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RewardParameters {

    public static class OneParam {
        public int nbVideo;
        public int nbJours;
    }

    public List<OneParam> params = new ArrayList<>();

    public RewardParameters(List<OneParam> params) {
        if (params != null) this.params = params;
    }

    /**
     * Days won once nbVideoCompleted videos are watched: the days of the offer for exactly that
     * number of videos, 0 when no offer has it.
     */
    public int getNbWon(int nbVideoCompleted) {
        for (OneParam param : params) {
            if (param.nbVideo == nbVideoCompleted) return param.nbJours;
        }
        return 0;
    }

    public void debug() {
        for (OneParam param : params) {
            Log.d("RewardParameters", param.nbVideo + " video(s) -> " + param.nbJours + " day(s)");
        }
    }
}
