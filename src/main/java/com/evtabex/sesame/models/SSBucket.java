/*
 * Mutable holder for a bucket's id, name, image and GA strings plus a list of SSQuestions, with a
 * plain getter and setter per field.
 */
package com.evtabex.sesame.models;

import java.util.ArrayList;

public class SSBucket {
    String ssBucketID = "";
    String ssBucketName = "";
    String ssBucketImage = "";
    /**
     * Starts as an empty list, so getSsBucketQns returns null only after its setter was given
     * null.
     */
    ArrayList<SSQuestions> ssBucketQns = new ArrayList<>();
    String ssBucketGA = "";

    public String getSsBucketID() {
        return ssBucketID;
    }

    public void setSsBucketID(String ssBucketID) {
        this.ssBucketID = ssBucketID;
    }

    public String getSsBucketName() {
        return ssBucketName;
    }

    public void setSsBucketName(String ssBucketName) {
        this.ssBucketName = ssBucketName;
    }

    public String getSsBucketImage() {
        return ssBucketImage;
    }

    public void setSsBucketImage(String ssBucketImage) {
        this.ssBucketImage = ssBucketImage;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes questions changes this
     * bucket.
     */
    public ArrayList<SSQuestions> getSsBucketQns() {
        return ssBucketQns;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setSsBucketQns(ArrayList<SSQuestions> ssBucketQns) {
        this.ssBucketQns = ssBucketQns;
    }


    public String getSsBucketGA() {
        return ssBucketGA;
    }

    public void setSsBucketGA(String ssBucketGA) {
        this.ssBucketGA = ssBucketGA;
    }
}
