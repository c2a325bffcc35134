/*
 * Mutable holder for a video's id, question id, title, URL and GA strings, each with a plain
 * getter and setter that do no checks.
 */
package com.evtabex.sesame.models;

public class SSVideos {
    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null. ssVideoURL is kept exactly as given, with no format check.
     */
    String ssVideoId = "";
    String ssVideoQId = "";
    String ssVideoTitle = "";
    String ssVideoURL = "";
    String ssVideoGA = "";

    public String getSsVideoId() {
        return ssVideoId;
    }

    public void setSsVideoId(String ssVideoId) {
        this.ssVideoId = ssVideoId;
    }

    public String getSsVideoQId() {
        return ssVideoQId;
    }

    public void setSsVideoQId(String ssVideoQId) {
        this.ssVideoQId = ssVideoQId;
    }

    public String getSsVideoTitle() {
        return ssVideoTitle;
    }

    public void setSsVideoTitle(String ssVideoTitle) {
        this.ssVideoTitle = ssVideoTitle;
    }

    public String getSsVideoURL() {
        return ssVideoURL;
    }

    public void setSsVideoURL(String ssVideoURL) {
        this.ssVideoURL = ssVideoURL;
    }

    public String getSsVideoGA() {
        return ssVideoGA;
    }

    public void setSsVideoGA(String ssVideoGA) {
        this.ssVideoGA = ssVideoGA;
    }
}
