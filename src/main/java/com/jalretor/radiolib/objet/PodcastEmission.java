/*
 * Pairs a podcast with an episode; both start as empty objects.
 */
package com.jalretor.radiolib.objet;

public class PodcastEmission {
    public Podcast podcast = new Podcast();
    public Emission emission = new Emission();
}
