/*
 * Mutable holder without validation for two kinds of row; the fields of the kind not in use stay
 * null unless something sets them.
 */
package com.rallavo.app.Models;

/**
 * A comment (user, time, comment) or a cast member (image, name).
 */
public class cModel {

    private String user;
    private String time;
    private String comment;
    /**
     * image and name belong to the cast-member use; user, time and comment to the comment use.
     */
    private String image;
    private String name;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
