/*
 * Holds the same fields as mModel minus type. id is an int defaulting to 0, and the six other
 * fields are Strings defaulting to null, with no validation.
 */
package com.rallavo.app.Models;

/**
 * A TV show card in the home screen's TV show row.
 */
public class tModel {

    /**
     * Stays 0 until setId is called, so an unset id cannot be told apart from a real 0.
     */
    private int id;
    private String title;
    private String poster;
    private String backdrop;
    private String rating;
    private String year;
    private String description;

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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
