/*
 * Plain data holder for the two-level refresh header, read and written through getters and setters
 * that do no validation.
 */
package com.norvarel.qukan.ui.refresh.headview.twolevel;

/**
 * What the two-level header shows: its background image, the second floor's height in px and the
 * pull texts (empty texts keep the local ones).
 */
public class TwoLevelRefreshData {
    /**
     * Starts as true, so the second level is on unless the data turns it off.
     */
    private boolean twoLevelEnabled = true;
    private String image;
    private int twoLevelHeight;
    /**
     * These texts and image stay null until set. The class itself swaps in no local texts; it only
     * carries what it is given.
     */
    private String pullingText;
    private String continueText;
    private String releaseText;

    public boolean isTwoLevelEnabled() {
        return twoLevelEnabled;
    }

    public void setTwoLevelEnabled(boolean twoLevelEnabled) {
        this.twoLevelEnabled = twoLevelEnabled;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getTwoLevelHeight() {
        return twoLevelHeight;
    }

    public void setTwoLevelHeight(int twoLevelHeight) {
        this.twoLevelHeight = twoLevelHeight;
    }

    public String getPullingText() {
        return pullingText;
    }

    public void setPullingText(String pullingText) {
        this.pullingText = pullingText;
    }

    public String getContinueText() {
        return continueText;
    }

    public void setContinueText(String continueText) {
        this.continueText = continueText;
    }

    public String getReleaseText() {
        return releaseText;
    }

    public void setReleaseText(String releaseText) {
        this.releaseText = releaseText;
    }
}
