package com.rallavo.app.Models;

/**
 * A link to a video: hosted links carry link and provider, special links link, source and vid.
 */
public class sModel {

    private String link;
    private String source;
    private String vid;
    private String provider;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
