/*
 * Display options for an image: a circle crop, or rounded corners of radius roundRadius.
 */
package com.quaveza.gcenter.sdk.utils;

public class ImageOption {
    public boolean isCircle;
    public boolean isRoundRadius;
    /**
     * In dp.
     */
    public float roundRadius;
}
