/*
 * Calls a web service for podcasts, episodes, categories, languages, favorites and notifications.
 * Each method appends a path to URL_BASE, takes the map from getInfosBase, adds its own
 * parameters, sends it with _gh.get, and passes the raw response to testError before any parsing.
 * Methods that return data parse the response with a new Gson into the matching response class.
 * Methods that only change state discard the response once it has gone through testError.
 */
package com.jalretor.radiolib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.CategoriePodcast;
import com.jalretor.radiolib.objet.CategoriesPodcast;
import com.jalretor.radiolib.objet.Emission;
import com.jalretor.radiolib.objet.Emissions;
import com.jalretor.radiolib.objet.Langues;
import com.jalretor.radiolib.objet.NbNotif;
import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.objet.PodcastEmission;
import com.jalretor.radiolib.objet.Podcasts;
import com.jalretor.radiolib.objet.Total;

import java.util.HashMap;

public class WsApiBasePodcast extends com.ravencorp.ravenesslibrary.divers.WsApiBase {

    /**
     * The country code is sent as "paysManuel" by getCategories and as "country" by getPodcasts.
     */
    String codePaysManu;

    public WsApiBasePodcast(Context ctx, String urlBase, String clefWs, String codePaysManu) {
        super(ctx, urlBase, clefWs);
        this.codePaysManu = codePaysManu;
    }

    /**
     * Both ids are path segments. The result is the first entry of the parsed podcasts list, so an
     * empty list makes get(0) throw.
     */
    public Podcast addCategorieToPodcast(Podcast unPodcast, CategoriePodcast categorie) throws Exception {
        String url = URL_BASE + "categorie/add_to_podcast_user/" + unPodcast.id + "/" + categorie.id;
        String resultat = _gh.get(url, getInfosBase());
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, Podcasts.class).podcasts.get(0);
    }

    public Podcast addPodcast(String link) throws Exception {
        String url = URL_BASE + "podcast/add";
        HashMap<String, String> infosBase = getInfosBase();
        // The link goes as a request parameter, not as a path segment. As in
        // addCategorieToPodcast, only the first returned podcast is kept.
        infosBase.put("link", link);
        String resultat = _gh.get(url, infosBase);
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, Podcasts.class).podcasts.get(0);
    }

    public void addVisionnage(Emission uneEmission) throws Exception {
        String url = URL_BASE + "emission/add_vue/" + uneEmission.id;
        String resultat = _gh.get(url, getInfosBase());
        testError(resultat);
    }

    public CategoriesPodcast getCategories() throws Exception {
        String url = URL_BASE + "categorie/get_all_with_nb_podcast";
        HashMap<String, String> infosBase = getInfosBase();
        infosBase.put("paysManuel", codePaysManu);
        String resultat = _gh.get(url, infosBase);
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, CategoriesPodcast.class);
    }

    /**
     * The path puts idPodcast before page, for example idPodcast "12" and page "3" give
     * "emission/list/12/3".
     */
    public Emissions getEmissions(String page, String idPodcast, String dateLancementApp, boolean orderByPopularity, String onlyType) throws Exception {
        String url = URL_BASE + "emission/list/" + idPodcast + "/" + page;
        HashMap<String, String> infosBase = getInfosBase();
        // When false, no key is sent at all, rather than a "0".
        if (orderByPopularity) {
            infosBase.put("orderByPopularity", "1");
        }
        // onlyType must be non-null. "AUDIO" adds onlyAudio=1, "VIDEO" adds onlyVideo=1, and any
        // other value adds neither filter.
        if (onlyType.equals("AUDIO")) {
            infosBase.put("onlyAudio", "1");
        } else if (onlyType.equals("VIDEO")) {
            infosBase.put("onlyVideo", "1");
        }
        infosBase.put("dateLancementApp", dateLancementApp);
        String resultat = _gh.get(url, infosBase);
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, Emissions.class);
    }

    public Langues getLangues() throws Exception {
        String url = URL_BASE + "langue/get_all";
        HashMap<String, String> infosBase = getInfosBase();
        String resultat = _gh.get(url, infosBase);
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, Langues.class);
    }

    public NbNotif getNbNotif() throws Exception {
        String url = URL_BASE + "notif/count";
        HashMap<String, String> infosBase = getInfosBase();
        String resultat = _gh.get(url, infosBase);
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, NbNotif.class);
    }

    public PodcastEmission getPodcastEmission(String idPodcast, String idEmission) throws Exception {
        String url = URL_BASE + "notif/get_podcast_emission/" + idPodcast + "/" + idEmission;
        HashMap<String, String> infosBase = getInfosBase();
        String resultat = _gh.get(url, infosBase);
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, PodcastEmission.class);
    }

    /**
     * idPodcast and onlyType must be non-null because isEmpty and equals are called on them.
     */
    public Podcasts getPodcasts(String page,
                                String search,
                                boolean favoris,
                                String dateLancementApp,
                                String idPodcast,
                                String onlyType,
                                CategoriePodcast categorie) throws Exception {
        String url = URL_BASE + "podcast/search/all/" + page;
        HashMap<String, String> infosBase = getInfosBase();
        // A non-empty idPodcast replaces the search: favoris and search are then not sent. For
        // example, idPodcast "" with favoris true sends favoris=1 together with search.
        if (!idPodcast.isEmpty()) {
            infosBase.put("id_podcast", idPodcast);
        } else {
            if (favoris) {
                infosBase.put("favoris", "1");
            }
            infosBase.put("search", search);
        }
        infosBase.put("dateLancementApp", dateLancementApp);
        infosBase.put("country", codePaysManu);
        // A null category sends no category filter.
        if (categorie != null) {
            infosBase.put("categorie", String.valueOf(categorie.id));
        }
        if (onlyType.equals("AUDIO")) {
            infosBase.put("onlyAudio", "1");
        } else if (onlyType.equals("VIDEO")) {
            infosBase.put("onlyVideo", "1");
        }
        // This parameter is always sent as "0".
        infosBase.put("sortedWithFavoritesFirst", "0");
        String resultat = _gh.get(url, infosBase);
        testError(resultat);

        Gson gson = new Gson();
        return gson.fromJson(resultat, Podcasts.class);
    }

    public Total getTtFavoris() throws Exception {
        String url = URL_BASE + "favoris/tt/0";
        String resultat = _gh.get(url, getInfosBase());
        testError(resultat);
        Gson gson = new Gson();
        return gson.fromJson(resultat, Total.class);
    }

    /**
     * The add and remove requests differ only in their path segment, and neither reads a result.
     */
    public void setFavoris(Podcast unPodcast, boolean ajout) throws Exception {
        String url = null;
        if (ajout) {
            url = URL_BASE + "favoris/add/" + unPodcast.id;
        } else {
            url = URL_BASE + "favoris/remove/" + unPodcast.id;
        }
        String resultat = _gh.get(url, getInfosBase());
        testError(resultat);
    }

    public void setGcmRegisterId(String gcmRegisterId) throws Exception {
        String url = URL_BASE + "user/set_gcm_register_id";
        HashMap<String, String> infosBase = getInfosBase();
        infosBase.put("gcm_register_id", gcmRegisterId);
        String resultat = _gh.get(url, infosBase);
        testError(resultat);
    }

    /**
     * Same add/remove pattern as setFavoris, under the notif path.
     */
    public void setNotif(Podcast unPodcast, boolean ajout) throws Exception {
        String url = null;
        if (ajout) {
            url = URL_BASE + "notif/add/" + unPodcast.id;
        } else {
            url = URL_BASE + "notif/remove/" + unPodcast.id;
        }
        String resultat = _gh.get(url, getInfosBase());
        testError(resultat);
    }
}
