package com.norvarel.qukan.ui;

/**
 * The qukan ui resources under the names its views use, backed by R.
 */
public final class ResourceIds {

    public static final class ColorRes {
        public static final int color_image_loading = R.color.color_image_loading;
        public static final int color_image_load_error = R.color.color_image_load_error;
    }

    public static final class Styleable {
        public static final int[] NetworkImageView = R.styleable.NetworkImageView;
        public static final int NetworkImageView_imageResourceId = R.styleable.NetworkImageView_imageResourceId;
        public static final int NetworkImageView_placeHolderResourceId = R.styleable.NetworkImageView_placeHolderResourceId;
        public static final int NetworkImageView_errorResourceId = R.styleable.NetworkImageView_errorResourceId;
        public static final int NetworkImageView_isCrossFade = R.styleable.NetworkImageView_isCrossFade;
        public static final int NetworkImageView_isGif = R.styleable.NetworkImageView_isGif;
        public static final int NetworkImageView_showDefaultImage = R.styleable.NetworkImageView_showDefaultImage;
        public static final int NetworkImageView_isCircle = R.styleable.NetworkImageView_isCircle;
    }
}
