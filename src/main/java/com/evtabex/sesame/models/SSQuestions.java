/*
 * Mutable holder for a question's id, name, image and GA strings, each with a plain getter and
 * setter that do no checks.
 */
package com.evtabex.sesame.models;

public class SSQuestions {

    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null.
     */
    String ssQnsID = "";
    String ssQnsName = "";
    String ssQnsImage = "";
    String ssQnsGA = "";

    public String getSsQnsID() {
        return ssQnsID;
    }

    public void setSsQnsID(String ssQnsID) {
        this.ssQnsID = ssQnsID;
    }

    public String getSsQnsName() {
        return ssQnsName;
    }

    public void setSsQnsName(String ssQnsName) {
        this.ssQnsName = ssQnsName;
    }

    public String getSsQnsImage() {
        return ssQnsImage;
    }

    public void setSsQnsImage(String ssQnsImage) {
        this.ssQnsImage = ssQnsImage;
    }

    public String getSsQnsGA() {
        return ssQnsGA;
    }

    public void setSsQnsGA(String ssQnsGA) {
        this.ssQnsGA = ssQnsGA;
    }
}
