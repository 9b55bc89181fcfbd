/*
 * Copies selected generated R values of this package into nested classes grouped by resource type,
 * so the package's views read ResourceIds rather than R. Each field is a static final copy of the
 * matching R value, taken when its nested class is initialised. Capitalised classes (ColorRes,
 * Styleable) sit beside lower-case ones (layout, id, string, drawable, styleable). Each group is
 * named after the resource type it holds.
 */
package com.norvarel.qukan.ui;

/**
 * The qukan ui resources under the names its views use, backed by R.
 */
public final class ResourceIds {

    /**
     * These are color resource ids, not color values: resolve them with getColor or
     * ContextCompat.getColor before drawing.
     */
    public static final class ColorRes {
        public static final int color_image_loading = R.color.color_image_loading;
        public static final int color_image_load_error = R.color.color_image_load_error;
    }

    /**
     * Attribute data for NetworkImageView, used together in obtainStyledAttributes.
     */
    public static final class Styleable {
        /**
         * This array holds the attribute ids to pass to obtainStyledAttributes; each
         * NetworkImageView_x constant below is an index into the TypedArray it returns, e.g.
         * getBoolean(NetworkImageView_isGif, false).
         */
        public static final int[] NetworkImageView = R.styleable.NetworkImageView;
        public static final int NetworkImageView_imageResourceId = R.styleable.NetworkImageView_imageResourceId;
        public static final int NetworkImageView_placeHolderResourceId = R.styleable.NetworkImageView_placeHolderResourceId;
        public static final int NetworkImageView_errorResourceId = R.styleable.NetworkImageView_errorResourceId;
        public static final int NetworkImageView_isCrossFade = R.styleable.NetworkImageView_isCrossFade;
        public static final int NetworkImageView_isGif = R.styleable.NetworkImageView_isGif;
        public static final int NetworkImageView_showDefaultImage = R.styleable.NetworkImageView_showDefaultImage;
        public static final int NetworkImageView_isCircle = R.styleable.NetworkImageView_isCircle;
    }

    /**
     * Layout resource ids, to be inflated with LayoutInflater.inflate.
     */
    public static final class layout {
        public static final int view_head_refresh = R.layout.view_head_refresh;
        public static final int head_view_two = R.layout.head_view_two;
        public static final int head_view_two_level_loading = R.layout.head_view_two_level_loading;
        public static final int view_slide_view = R.layout.view_slide_view;
        public static final int view_floating_btn = R.layout.view_floating_btn;
    }

    /**
     * View ids for findViewById within the inflated layouts.
     */
    public static final class id {
        public static final int loading_head_view = R.id.loading_head_view;
        public static final int loading_view = R.id.loading_view;
        public static final int img_refresh_light = R.id.img_refresh_light;
        public static final int img_refresh_icon = R.id.img_refresh_icon;
        public static final int refresh_text = R.id.refresh_text;
        public static final int vslideview_lin_dots = R.id.vslideview_lin_dots;
        public static final int vslideview_viewpager = R.id.vslideview_viewpager;
        public static final int img_floating_btn = R.id.img_floating_btn;
        public static final int round_progress_time = R.id.round_progress_time;
        public static final int tv_floating_red_packed_count_time = R.id.tv_floating_red_packed_count_time;
    }

    /**
     * String resource ids, resolved with getString before display.
     */
    public static final class string {
        public static final int text_pulling = R.string.text_pulling;
        public static final int text_continue_pulling = R.string.text_continue_pulling;
        public static final int text_release_jump = R.string.text_release_jump;
    }

    /**
     * A drawable resource id, resolved through Resources or set as a view's image or background
     * resource.
     */
    public static final class drawable {
        public static final int selector_slide_dot = R.drawable.selector_slide_dot;
    }

    /**
     * Attribute data for QkLinearLayout: the array for obtainStyledAttributes and the index of
     * each attribute in the returned TypedArray.
     */
    public static final class styleable {
        /**
         * Each QkLinearLayout_x index is valid only against a TypedArray obtained with this array.
         */
        public static final int[] QkLinearLayout = R.styleable.QkLinearLayout;
        public static final int QkLinearLayout_view_bg = R.styleable.QkLinearLayout_view_bg;
        public static final int QkLinearLayout_view_start_bg = R.styleable.QkLinearLayout_view_start_bg;
        public static final int QkLinearLayout_view_end_bg = R.styleable.QkLinearLayout_view_end_bg;
        public static final int QkLinearLayout_view_select_bg = R.styleable.QkLinearLayout_view_select_bg;
        public static final int QkLinearLayout_view_select_start_bg = R.styleable.QkLinearLayout_view_select_start_bg;
        public static final int QkLinearLayout_view_select_end_bg = R.styleable.QkLinearLayout_view_select_end_bg;
        public static final int QkLinearLayout_view_bg_orientation = R.styleable.QkLinearLayout_view_bg_orientation;
        /**
         * view_radius and the four corner attributes (LT, LB, RT, RB) are separate indices, each
         * read on its own.
         */
        public static final int QkLinearLayout_view_radius = R.styleable.QkLinearLayout_view_radius;
        public static final int QkLinearLayout_view_radius_LT = R.styleable.QkLinearLayout_view_radius_LT;
        public static final int QkLinearLayout_view_radius_LB = R.styleable.QkLinearLayout_view_radius_LB;
        public static final int QkLinearLayout_view_radius_RT = R.styleable.QkLinearLayout_view_radius_RT;
        public static final int QkLinearLayout_view_radius_RB = R.styleable.QkLinearLayout_view_radius_RB;
        public static final int QkLinearLayout_view_shadow_color = R.styleable.QkLinearLayout_view_shadow_color;
        public static final int QkLinearLayout_view_shadow_size = R.styleable.QkLinearLayout_view_shadow_size;
        public static final int QkLinearLayout_view_shadow_orientation = R.styleable.QkLinearLayout_view_shadow_orientation;
        public static final int QkLinearLayout_view_border_color = R.styleable.QkLinearLayout_view_border_color;
        public static final int QkLinearLayout_view_border_size = R.styleable.QkLinearLayout_view_border_size;
        public static final int QkLinearLayout_view_Click = R.styleable.QkLinearLayout_view_Click;
        public static final int QkLinearLayout_view_Click_Alpha = R.styleable.QkLinearLayout_view_Click_Alpha;
    }
}
