/*
 * Reads and writes the three device identifiers in preferences through PreferenceUtil, one fixed
 * key each, and each getter returns an empty string when nothing was stored. Changing a key string
 * leaves values stored under the old key unreadable.
 */
package com.norvarel.open.device;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

public class IdentifierStore {

    public static String getOaid(Context context){
        return PreferenceUtil.getString(context, "key_indentifier_oaid", "");
    }

    public static void setOaid(Context context, String oaid){
        PreferenceUtil.putString(context, "key_indentifier_oaid", oaid);
    }

    public static String getAaid(Context context){
        return PreferenceUtil.getString(context, "key_indentifier_aaid", "");
    }

    public static void setAaid(Context context, String aaid){
        PreferenceUtil.putString(context, "key_indentifier_aaid", aaid);
    }

    public static String getVaid(Context context){
        return PreferenceUtil.getString(context, "key_indentifier_vaid", "");
    }

    public static void setVaid(Context context, String vaid){
        PreferenceUtil.putString(context, "key_indentifier_vaid", vaid);
    }
}
