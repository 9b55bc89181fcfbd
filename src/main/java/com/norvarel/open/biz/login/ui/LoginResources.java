/*
 * Gathers the R values the login screens use behind one class, so screen code names
 * LoginResources.Id.x instead of R.id.x. The nested classes hold only int fields and no logic.
 * Each field copies the R entry of the same name and type, so renaming or removing a resource
 * breaks the build here until the field follows. R is used without an import, so it is the R of
 * this same package. Within each class the fields are sorted by name, so a duplicate name, which
 * would not compile anyway, or a missing one is easy to spot.
 */
package com.norvarel.open.biz.login.ui;

/**
 * The login screens' resources, one nested class per resource type (Id, Layout, Style, Strings,
 * ColorRes, DrawableRes, Icon, AnimRes). Each field is the generated R value, so it is a constant
 * that annotations (@BindView, @OnClick) can use and view.getId() compares equal to. A screen adds
 * the names it uses to the class of their type.
 */
public final class LoginResources {

    /**
     * View ids. A view a screen wants to name through this class needs its own field here, copied
     * from R.id.
     */
    public static final class Id {
        public static final int btn_account_login = R.id.btn_account_login;
        public static final int btn_bind_telephone = R.id.btn_bind_telephone;
        public static final int btn_bind_wechat = R.id.btn_bind_wechat;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_fast_login = R.id.btn_fast_login;
        public static final int btn_known = R.id.btn_known;
        public static final int btn_login = R.id.btn_login;
        public static final int btn_other_login = R.id.btn_other_login;
        public static final int btn_wechat_login = R.id.btn_wechat_login;
        public static final int dcr_img_close = R.id.dcr_img_close;
        public static final int dcr_img_title = R.id.dcr_img_title;
        public static final int dcr_text_desc = R.id.dcr_text_desc;
        public static final int dcr_text_title = R.id.dcr_text_title;
        public static final int dcr_view_btn_top_diving = R.id.dcr_view_btn_top_diving;
        public static final int du_btn_cancel = R.id.du_btn_cancel;
        public static final int du_btn_confirm = R.id.du_btn_confirm;
        public static final int du_view_btn_diving = R.id.du_view_btn_diving;
        /**
         * edt_captcha_1 to edt_captcha_4 are four separate fields with no array form, so code that
         * walks them must list each one.
         */
        public static final int edt_captcha_1 = R.id.edt_captcha_1;
        public static final int edt_captcha_2 = R.id.edt_captcha_2;
        public static final int edt_captcha_3 = R.id.edt_captcha_3;
        public static final int edt_captcha_4 = R.id.edt_captcha_4;
        public static final int edt_find_captcha = R.id.edt_find_captcha;
        public static final int edt_find_new_pwd = R.id.edt_find_new_pwd;
        public static final int edt_find_phone = R.id.edt_find_phone;
        public static final int edt_login_account = R.id.edt_login_account;
        public static final int edt_login_captcha = R.id.edt_login_captcha;
        public static final int edt_login_password = R.id.edt_login_password;
        public static final int edt_login_phone = R.id.edt_login_phone;
        public static final int edt_modify_sms_captcha = R.id.edt_modify_sms_captcha;
        public static final int edt_modify_sms_new_pwd = R.id.edt_modify_sms_new_pwd;
        public static final int fl_container_telephone = R.id.fl_container_telephone;
        public static final int img_exit = R.id.img_exit;
        public static final int img_top = R.id.img_top;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_close_left = R.id.iv_close_left;
        public static final int iv_code = R.id.iv_code;
        public static final int iv_fast_logo = R.id.iv_fast_logo;
        public static final int iv_refresh = R.id.iv_refresh;
        public static final int iv_verify_close = R.id.iv_verify_close;
        public static final int lc_activity_frame = R.id.lc_activity_frame;
        public static final int ll_bind = R.id.ll_bind;
        public static final int ll_graph_verification = R.id.ll_graph_verification;
        public static final int ll_history_login_container = R.id.ll_history_login_container;
        public static final int ll_other_login_way = R.id.ll_other_login_way;
        public static final int ll_other_ways = R.id.ll_other_ways;
        public static final int ll_phone = R.id.ll_phone;
        public static final int rl_captcha = R.id.rl_captcha;
        public static final int rl_content = R.id.rl_content;
        public static final int rl_login_head = R.id.rl_login_head;
        public static final int rl_refresh = R.id.rl_refresh;
        public static final int rl_view_container = R.id.rl_view_container;
        public static final int rpv_normal = R.id.rpv_normal;
        public static final int sv_root = R.id.sv_root;
        public static final int tv_account_description = R.id.tv_account_description;
        public static final int tv_account_name = R.id.tv_account_name;
        public static final int tv_count_down = R.id.tv_count_down;
        public static final int tv_custom_service = R.id.tv_custom_service;
        public static final int tv_fast_title = R.id.tv_fast_title;
        public static final int tv_get_captcha = R.id.tv_get_captcha;
        public static final int tv_has_send_captcha = R.id.tv_has_send_captcha;
        public static final int tv_history_login_warning = R.id.tv_history_login_warning;
        public static final int tv_last_step = R.id.tv_last_step;
        public static final int tv_login_title = R.id.tv_login_title;
        public static final int tv_not_get_captcha = R.id.tv_not_get_captcha;
        public static final int tv_other_login = R.id.tv_other_login;
        /**
         * tv_other_way_1 and tv_other_way_2 are likewise two separate fields.
         */
        public static final int tv_other_way_1 = R.id.tv_other_way_1;
        public static final int tv_other_way_2 = R.id.tv_other_way_2;
        public static final int tv_prompt = R.id.tv_prompt;
        public static final int tv_protocol = R.id.tv_protocol;
        public static final int tv_show_pwd = R.id.tv_show_pwd;
        public static final int tv_tel = R.id.tv_tel;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_tips_bind_tel = R.id.tv_tips_bind_tel;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_to_pwd_login = R.id.tv_to_pwd_login;
        public static final int tv_way_account = R.id.tv_way_account;
        public static final int tv_way_fast = R.id.tv_way_fast;
        public static final int tv_way_tel = R.id.tv_way_tel;
        public static final int tv_way_wechat = R.id.tv_way_wechat;
        /**
         * view_line_0 to view_line_2 are three separate fields, numbered from zero, unlike the
         * captcha cells, which start at one.
         */
        public static final int view_line_0 = R.id.view_line_0;
        public static final int view_line_1 = R.id.view_line_1;
        public static final int view_line_2 = R.id.view_line_2;
        public static final int view_tag = R.id.view_tag;
        public static final int vp_login = R.id.vp_login;
    }

    /**
     * Layout ids, the values passed to setContentView or a LayoutInflater; each keeps its R
     * spelling, with or without the account_ prefix.
     */
    public static final class Layout {
        public static final int account_activity_bind_phone = R.layout.account_activity_bind_phone;
        public static final int account_activity_login_switch = R.layout.account_activity_login_switch;
        public static final int account_activity_modify_pwd = R.layout.account_activity_modify_pwd;
        public static final int account_activity_wechat_bind = R.layout.account_activity_wechat_bind;
        public static final int account_dialog_bind_telephone = R.layout.account_dialog_bind_telephone;
        public static final int account_dialog_confirm_result = R.layout.account_dialog_confirm_result;
        public static final int account_dialog_graph_verify = R.layout.account_dialog_graph_verify;
        public static final int activity_find_pwd = R.layout.activity_find_pwd;
        public static final int dialog_not_get_captcha = R.layout.dialog_not_get_captcha;
        public static final int item_view_history_login = R.layout.item_view_history_login;
        public static final int view_account_login = R.layout.view_account_login;
        public static final int view_fast_login = R.layout.view_fast_login;
        public static final int view_history_login = R.layout.view_history_login;
        public static final int view_phone_login = R.layout.view_phone_login;
        public static final int view_wechat_login = R.layout.view_wechat_login;
    }

    /**
     * A single style entry; more go here as screens need them.
     */
    public static final class Style {
        public static final int AlphaDialog = R.style.AlphaDialog;
    }

    /**
     * String ids. The plural class name keeps java.lang.String unshadowed inside LoginResources.
     */
    public static final class Strings {
        public static final int login_account_empty = R.string.login_account_empty;
        public static final int login_count_down = R.string.login_count_down;
        public static final int tips_bind_tel = R.string.tips_bind_tel;
    }

    /**
     * Colour resource ids, not colour values: each must be resolved, for example through a
     * Context, before it can be used to draw.
     */
    public static final class ColorRes {
        public static final int gray_999999 = R.color.gray_999999;
        public static final int green_d = R.color.green_d;
        public static final int grey_login_clicked = R.color.grey_login_clicked;
        public static final int login_input_hint_color = R.color.login_input_hint_color;
        public static final int login_light_color = R.color.login_light_color;
        public static final int login_line_color = R.color.login_line_color;
        public static final int login_protocol_txt = R.color.login_protocol_txt;
        public static final int login_protocol_url = R.color.login_protocol_url;
        public static final int login_text_color = R.color.login_text_color;
        public static final int primary = R.color.primary;
        public static final int primary_dark = R.color.primary_dark;
        public static final int red = R.color.red;
    }

    /**
     * Drawable ids. Icon also reads from R.drawable, so a drawable can sit in either class.
     */
    public static final class DrawableRes {
        public static final int account_dialog_positive_btn_bg = R.drawable.account_dialog_positive_btn_bg;
        public static final int account_selector_confirm_result = R.drawable.account_selector_confirm_result;
        public static final int login_ic_clear = R.drawable.login_ic_clear;
        public static final int login_pwd_cell_bg = R.drawable.login_pwd_cell_bg;
    }

    /**
     * Another R.drawable entry, kept apart from DrawableRes; moving it changes every
     * LoginResources.Icon reference.
     */
    public static final class Icon {
        public static final int account_icon_login_error = R.drawable.account_icon_login_error;
    }

    /**
     * Animation id from R.anim, for loading with AnimationUtils.loadAnimation or a similar call.
     */
    public static final class AnimRes {
        public static final int account_rotate_verify_refresh = R.anim.account_rotate_verify_refresh;
    }
}
