/*
 * Pair of strings, season and show, with plain accessors; both are null until set.
 */
package com.rallavo.app.Models;

/**
 * A season of a TV show.
 */
public class seModel {

    private String season;
    private String tvshow;

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getTvshow() {
        return tvshow;
    }

    public void setTvshow(String tvshow) {
        this.tvshow = tvshow;
    }
}
