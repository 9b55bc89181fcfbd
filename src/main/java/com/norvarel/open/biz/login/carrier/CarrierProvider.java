package com.norvarel.open.biz.login.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's side of the carrier one-tap login: the SIM's operator and the parameter the one-tap
 * login and the history lookup send. The carrier's service, which vouches for the SIM's number,
 * is stood in for by the number the SIM reports (empty when unknown or not permitted).
 */
public class CarrierProvider {
    private static final CarrierProvider instance = new CarrierProvider();

    public static CarrierProvider getInstance() {
        return instance;
    }

    /**
     * "cmcc", "cucc", "ctcc", or "" for another or no operator.
     */
    public String getOperatorType() {
        TelephonyManager telephony = telephony();
        String operator = telephony == null ? null : telephony.getSimOperator();
        switch (operator == null ? "" : operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "cmcc";
            case "46001":
            case "46006":
            case "46009":
                return "cucc";
            case "46003":
            case "46005":
            case "46011":
                return "ctcc";
            default:
                return "";
        }
    }

    /**
     * JSON {"operator": ..., "mobile": ...}.
     */
    public String getLoginParam() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("operator", getOperatorType());
        param.put("mobile", simNumber());
        return JSONUtils.toJson(param);
    }

    private String simNumber() {
        TelephonyManager telephony = telephony();
        try {
            String number = telephony == null ? null : telephony.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        Context context = App.getApplication();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
