/*
 * String values for the page, event and action fields that PrivacyTracker sends.
 */
package com.norvarel.open.averse.track;

public class TrackConstants {

    /**
     * Each dialog uses one page value for both its show and click events: this one for the privacy
     * dialog, the next for the disagree prompt, the youth one for the teenager dialog.
     */
    public static String PAGE_PRIVACY_AGREEMENT = "privacy_agreement_pop";

    public static String PAGE_PRIVACY_NO_CHECK = "privacy_no_check_pop";

    public static String PAGE_YOUTH_PROTECTION = "youth_protection_pop";

    public static String PAGE_LIMITS_OPEN = "limits_open_pop";

    public static String ACTION_SHOW = "show";

    public static String ACTION_CLICK = "click";

    /**
     * Event values repeat their page value, with a suffix naming the button for click events.
     */
    public static String EVENT_PRIVACY_AGREEMENT = "privacy_agreement_pop";

    public static String EVENT_PRIVACY_AGREE_YES = "privacy_agreement_pop_yes";

    public static String EVENT_PRIVACY_AGREE_NO = "privacy_agreement_pop_no";

    public static String EVENT_PRIVACY_NO_CHECK_NO = "privacy_no_check_pop_no";

    public static String EVENT_PRIVACY_NO_CHECK_YES = "privacy_no_check_pop_yes";

    public static String EVENT_YOUTH_PROTECTION = "youth_protection_pop";

    public static String EVENT_YOUTH_KNOW = "youth_protection_pop_know";

    public static String EVENT_YOUTH_INTO = "youth_protection_pop_into";

    public static String EVENT_YOUTH_CLOSE = "youth_protection_pop_close";

    public static String EVENT_LIMITS_OPEN = "limits_open_pop";

    public static String EVENT_LIMITS_AGREE = "limits_open_pop_agree";

    public static String EVENT_LIMITS_CLOSE = "limits_open_pop_close";

}
