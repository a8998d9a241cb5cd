/*
 * Mutable holder of three strings with no checks; each field is null until its setter runs.
 */
package com.rallavo.app.Models;

/**
 * An episode of a season of a TV show.
 */
public class eModel {

    /**
     * Kept as text, so any server value is accepted without parsing.
     */
    private String episode;
    private String tvshow;
    private String season;

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getTvshow() {
        return tvshow;
    }

    public void setTvshow(String tvshow) {
        this.tvshow = tvshow;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }
}
