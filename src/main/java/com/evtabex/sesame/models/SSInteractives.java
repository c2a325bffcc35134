/*
 * Mutable holder for an interactive's id, question id, name, type and GA strings. Each field has a
 * getter and setter that read or replace it directly, with no checks.
 */
package com.evtabex.sesame.models;

public class SSInteractives {
    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null. Fields have package access, so classes in this package can bypass the accessors.
     */
    String ssInteractiveID = "";
    String ssInteractiveQID = "";
    String ssInteractiveName = "";
    String ssInteractiveType = "";
    String ssInteractiveGA = "";


    public String getSsInteractiveType() {
        return ssInteractiveType;
    }

    public void setSsInteractiveType(String ssInteractiveType) {
        this.ssInteractiveType = ssInteractiveType;
    }

    public String getSsInteractiveID() {
        return ssInteractiveID;
    }

    public void setSsInteractiveID(String ssInteractiveID) {
        this.ssInteractiveID = ssInteractiveID;
    }

    public String getSsInteractiveQID() {
        return ssInteractiveQID;
    }

    public void setSsInteractiveQID(String ssInteractiveQID) {
        this.ssInteractiveQID = ssInteractiveQID;
    }

    public String getSsInteractiveName() {
        return ssInteractiveName;
    }

    public void setSsInteractiveName(String ssInteractiveName) {
        this.ssInteractiveName = ssInteractiveName;
    }

    public String getSsInteractiveGA() {
        return ssInteractiveGA;
    }

    public void setSsInteractiveGA(String ssInteractiveGA) {
        this.ssInteractiveGA = ssInteractiveGA;
    }
}
