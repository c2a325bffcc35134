/*
 * Mutable holder for one article's id, question id, text, image, title and GA strings, with a
 * plain getter and setter per field. No setter checks or converts its value.
 */
package com.evtabex.sesame.models;

public class SSArticles {
    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null. Fields have package access, so classes in this package can bypass the accessors.
     */
    String ssArticleId = "";
    String ssArticleQId = "";
    String ssArticleText = "";
    String ssArticleImage = "";
    String ssArticleTitle = "";
    String ssArticleGA = "";

    public String getSsArticleId() {
        return ssArticleId;
    }

    public void setSsArticleId(String ssArticleId) {
        this.ssArticleId = ssArticleId;
    }

    public String getSsArticleQId() {
        return ssArticleQId;
    }

    public void setSsArticleQId(String ssArticleQId) {
        this.ssArticleQId = ssArticleQId;
    }

    public String getSsArticleText() {
        return ssArticleText;
    }

    public void setSsArticleText(String ssArticleText) {
        this.ssArticleText = ssArticleText;
    }

    public String getSsArticleImage() {
        return ssArticleImage;
    }

    public void setSsArticleImage(String ssArticleImage) {
        this.ssArticleImage = ssArticleImage;
    }

    public String getSsArticleTitle() {
        return ssArticleTitle;
    }

    public void setSsArticleTitle(String ssArticleTitle) {
        this.ssArticleTitle = ssArticleTitle;
    }

    public String getSsArticleGA() {
        return ssArticleGA;
    }

    public void setSsArticleGA(String ssArticleGA) {
        this.ssArticleGA = ssArticleGA;
    }
}
