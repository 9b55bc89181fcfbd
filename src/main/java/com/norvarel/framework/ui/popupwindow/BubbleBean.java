/*
 * Holds the shape settings for a speech-bubble image: corner radius, which side carries the arrow,
 * where along that side it sits, and its offset from the corner.
 * SimpleBubbleImageView.setBubbleBean copies them in.
 */
package com.norvarel.framework.ui.popupwindow;

public class BubbleBean {

    private int cornerRadius;
    /**
     * Read by SimpleBubbleImageView as 0 none, 1 left, 2 top, 3 right, 4 bottom.
     */
    private int arrowSide;
    private int arrowPosition;
    private int arrowOffset;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getArrowSide() {
        return arrowSide;
    }

    public void setArrowSide(int arrowSide) {
        this.arrowSide = arrowSide;
    }

    public int getArrowPosition() {
        return arrowPosition;
    }

    public void setArrowPosition(int arrowPosition) {
        this.arrowPosition = arrowPosition;
    }

    public int getArrowOffset() {
        return arrowOffset;
    }

    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }
}
