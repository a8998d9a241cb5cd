/*
 * Mutable card holder with no validation. id is an int that defaults to 0, and every other field
 * is a String defaulting to null, so rating and year stay text and are never parsed here.
 */
package com.rallavo.app.Models;

/**
 * A film or TV show card: home rows, the slider, search and category results, saved lists.
 */
public class mModel {

    /**
     * Stays 0 until setId is called; nothing distinguishes an unset id from a real 0.
     */
    private int id;
    private String title;
    private String backdrop;
    private String poster;
    private String description;
    private String rating;
    private String year;
    /**
     * A free string; this class accepts any value, including null.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
