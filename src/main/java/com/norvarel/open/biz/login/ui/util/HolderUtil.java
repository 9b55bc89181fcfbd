/*
 * Static helpers for the login screens: counting active SIM cards, formatting and restoring the
 * phone-number field, switching text size on input, and building the agreement lines with
 * clickable clause links. getSimCardCount uses SubscriptionManager on API 22 and later. Otherwise,
 * or on failure, it falls back to simCount, which reads the default SIM state and then probes a
 * second slot through invokeTelephonyMethod. The phone helpers share formatPhone, whose output
 * maps to itself, so re-formatting from a text watcher settles after one nested pass.
 */
package com.norvarel.open.biz.login.ui.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.carrier.CarrierProvider;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.span.StyledBuilder;

import java.lang.reflect.Method;

public class HolderUtil {

    /**
     * 获取sim卡个数
     */
    public static int getSimCardCount() {
        int simCardCount = 0;
        // SubscriptionManager exists only from API 22, so older devices use the TelephonyManager
        // path alone.
        if (Build.VERSION.SDK_INT < 22) {
            simCardCount = simCount();
        } else {
            // Any exception from the service lookup or the count query falls back to simCount
            // instead of reaching the caller.
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) App.getApplication().getSystemService("telephony_subscription_service");
                simCardCount = subscriptionManager.getActiveSubscriptionInfoCount();
            } catch (Exception e) {
                simCardCount = simCount();
            }
        }

        return simCardCount;
    }

    /**
     * Returns 0, 1 or 2. It gives 1 when the default SIM reports SIM_STATE_READY, and sets 2 when
     * the reflected getSimState call for index 1 reports READY.
     */
    private static int simCount() {
        int simState;
        int count;
        TelephonyManager tm = ((TelephonyManager) App.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            count = 1;
        } else {
            count = 0;
        }
        // If the reflective call cannot be made, the count keeps the default-SIM result.
        try {
            // 通过反射查询第二个卡槽的状态
            String sim1State = invokeTelephonyMethod("getSimState", "1");
            // The reflected value comes back as a string, so it is parsed back into the int state
            // constant for the comparison.
            simState = Integer.parseInt(sim1State);
            if (simState == TelephonyManager.SIM_STATE_READY) {
                count = 2;
            }
        } catch (MethodNotFoundException e) {
        }

        return count;
    }

    /**
     * Strips spaces, then regroups digits as 3-4-4. Up to 3 characters stay as they are; 4 to 7
     * get a space after the third; 8 to 11 get spaces after the third and seventh; anything longer
     * is cut to 11 digits. Examples: "13800138000" becomes "138 0013 8000" and "13801" becomes
     * "138 01". Feeding the output back in returns the same string.
     */
    public static String formatPhone(String inputPhone) {
        String newResult = inputPhone.replace(" ", "");
        int newSize = newResult.length();
        if (newSize > 3) {
            if (newSize <= 7) {
                newResult = newResult.substring(0, 3).concat(" ").concat(newResult.substring(3));
            } else if (newSize <= 11) {
                newResult = newResult.substring(0, 3).concat(" ").concat(newResult.substring(3, 7)).concat(" ").concat(newResult.substring(7));
            } else {
                newResult = newResult.substring(0, 3).concat(" ").concat(newResult.substring(3, 7))
                        .concat(" ").concat(newResult.substring(7, 11));
            }
        }
        return newResult;
    }


    /**
     * Looks up a public one-int-parameter method by name on the runtime TelephonyManager class and
     * converts subId to that parameter's type. It invokes the method and returns the result's
     * toString, or null when the method returns null. Every failure, including lookup, number
     * parsing and the invoked method throwing, is rethrown as MethodNotFoundException carrying the
     * method name.
     */
    private static String invokeTelephonyMethod(String predictedMethodName,
                                                String subId)
            throws MethodNotFoundException {
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager)
                App.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String result = null;
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(predictedMethodName, int.class);
            Object value;
            Class[] parameters = method.getParameterTypes();
            Object[] args = new Object[parameters.length];
            if (parameters[0].getSimpleName().equals("int")) {
                args[0] = Integer.valueOf(subId);
            } else if (parameters[0].getSimpleName().equals("long")) {
                args[0] = Long.valueOf(subId);
            } else {
                args[0] = subId;
            }

            value = method.invoke(telephonyManager, args);
            if (value != null) {
                result = value.toString();
            }
        } catch (Exception e) {
            throw new MethodNotFoundException(predictedMethodName);
        }

        return result;
    }

    /**
     * Checked exception that simCount catches; its message is the name of the method that could
     * not be called.
     */
    private static class MethodNotFoundException extends Exception {
        public static final long serialVersionUID = -3241033488141442594L;

        MethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * Restores the number stored under "key_telephone" only when it is non-empty; otherwise any
     * text already in the field is kept. Either way the cursor moves to the end of whatever text
     * is present. A null field makes the whole call do nothing.
     */
    public static void fillSavedPhone(Context context, EditText phoneText, boolean focus) {
        String savedPhone = (String) PreferenceUtil.getValue(context, "key_telephone", "");
        if (phoneText != null) {
            if (!TextUtils.isEmpty(savedPhone)) {
                phoneText.setText(savedPhone);
            }
            CharSequence text = phoneText.getText();
            if (text != null && text.length() > 0) {
                phoneText.setSelection(text.length());
            }
            if (focus) {
                phoneText.requestFocus();
                KeyboardUtils.showKeyboard(phoneText);
            }
        }
    }

    /**
     * Attaches a watcher that runs formatPhone on every change and, whenever the text differs,
     * rewrites the field and puts the cursor at the end. setText fires onTextChanged again, but
     * formatted text maps to itself, so the nested pass changes nothing and the recursion stops.
     */
    public static void addPhoneFormatter(EditText phoneText) {
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("before-Phone", s + "-" + start + "-" + after + "-" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("Phone", s + "-" + start + "-" + before + "-" + count);
                String content = s.toString();
                if (content.length() == 0) {
                    return;
                }
                String newContent = formatPhone(content);
                Log.i("PhoneContent", newContent + "------" + content);
                if (!newContent.equals(content)) {
                    phoneText.setText(newContent);
                    phoneText.setSelection(newContent.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("after-Phone", s.toString());
            }
        });
    }

    /**
     * Shows defaultSize while the field is empty and minSize once it has text. beforeTextChanged
     * resets to defaultSize, then onTextChanged picks the final size. Example with 18 and 14:
     * typing the first digit ends at 14, and deleting the last one returns to 18.
     */
    public static void addTextSizeWatcher(final EditText editText, final int defaultSize, final int minSize) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (editText != null) {
                    editText.setTextSize(defaultSize);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText != null) {
                    if (TextUtils.isEmpty(s)) {
                        editText.setTextSize(defaultSize);
                    } else {
                        editText.setTextSize(minSize);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Same rewrite as the watcher in addPhoneFormatter, for callers that run their own
     * TextWatcher. The setText here re-enters that watcher, and the second call finds the text
     * already formatted.
     */
    public static void formatPhoneInput(EditText phoneText, CharSequence s) {
        String content = s.toString();
        if (content.length() == 0) {
            return;
        }
        String newContent = formatPhone(content);
        Log.i("PhoneContent", newContent + "------" + content);
        if (!newContent.equals(content)) {
            phoneText.setText(newContent);
            phoneText.setSelection(newContent.length());
        }
    }

    /**
     * Same size rule as addTextSizeWatcher for callers with their own watcher: empty or null text
     * gives defaultSize, anything else gives minSize.
     */
    public static void updateTextSize(EditText editText, CharSequence s, int defaultSize, int minSize) {
        if (editText != null) {
            if (TextUtils.isEmpty(s)) {
                editText.setTextSize(defaultSize);
            } else {
                editText.setTextSize(minSize);
            }
        }
    }


    /**
     * Builds one spanned line in this order: plain prefix, user-agreement link naming the
     * configured app, plain joiner, privacy-policy link. Each link opens its clause through the
     * login service's toClause.
     */
    public static void setAgreementText(TextView textView, String registProtocol) {
        String appName = LoginHelper.getConfigService().getAppName();
        textView.setText(StyledBuilder.createSpanString()
                .setText("登录表示同意")
                .setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_txt))
                .setText("「" + appName + "用户协议」")
                .setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 1: 用户协议
                        LoginHelper.getLoginService().toClause(widget.getContext(), 1, null);
                    }

                    // Sets the link color resource and removes the default underline each time the
                    // span is drawn.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources()
                                .getColor(LoginResources.ColorRes.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .setText("和").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_txt))
                .setText("「隐私政策」").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 5: 隐私政策
                        LoginHelper.getLoginService().toClause(widget.getContext(), 5, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources()
                                .getColor(LoginResources.ColorRes.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .build());
    }

    /**
     * Same layout as setAgreementText, with the operator's authentication-terms link first and a
     * line break before the app agreement. The operator type picks both the link text and the
     * clause key used on click: cmcc gives 2, cucc gives 3, ctcc gives 4. Any other type gives an
     * empty link text, and a click passes -1.
     */
    public static void setCarrierAgreementText(TextView textView, String registProtocol) {
        String carrierProtocol = "";
        String carrier = CarrierProvider.getInstance().getOperatorType();
        switch (carrier) {
            case "cmcc":
                carrierProtocol = "「中国移动认证服务条款」";
                break;
            case "cucc":
                carrierProtocol = "「中国联通认证服务条款」";
                break;
            case "ctcc":
                carrierProtocol = "「中国电信认证服务条款」";
                break;
        }
        String appName = LoginHelper.getConfigService().getAppName();
        textView.setText(StyledBuilder.createSpanString()
                .setText("登录表示同意")
                .setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_txt))
                .setText(carrierProtocol)
                .setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 运营商认证条款类型
                        int protocolKey = -1;
                        // Switches on the carrier value captured when the text was built, so the
                        // key on click matches the link text that is shown.
                        switch (carrier) {
                            case "cmcc":
                                protocolKey = 2;
                                break;
                            case "cucc":
                                protocolKey = 3;
                                break;
                            case "ctcc":
                                protocolKey = 4;
                                break;
                        }
                        LoginHelper.getLoginService().toClause(widget.getContext(), protocolKey, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources()
                                .getColor(LoginResources.ColorRes.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .setText("\n")
                .setText("「" + appName + "用户协议」")
                .setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginHelper.getLoginService().toClause(widget.getContext(), 1, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources()
                                .getColor(LoginResources.ColorRes.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .setText("和").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_txt))
                .setText("「隐私政策」").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(LoginResources.ColorRes.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginHelper.getLoginService().toClause(widget.getContext(), 5, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources()
                                .getColor(LoginResources.ColorRes.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .build());
    }

    /**
     * From API 24 the flags overload is called with FROM_HTML_MODE_LEGACY. Older versions only
     * have the single-argument form, which parses in the same legacy mode.
     */
    public static void setHtmlText(TextView textView, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }
}
