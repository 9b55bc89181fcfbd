/*
 * Turns incoming SMS broadcasts into login verification codes. onReceive accepts only the
 * SMS-received action and lets parseSmsMessages rebuild SmsMessage objects from the intent's
 * "pdus" extra. The first four-digit run in each message body goes to the listener given at
 * construction. The listener is called once per non-empty message body, and gets null when that
 * body holds no four digits in a row.
 */
package com.norvarel.open.biz.login.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码获取
 */
public class LoginSmsReceiver extends BroadcastReceiver {
    /**
     * May be null; codes are then still parsed but dropped.
     */
    private SmsCodeListener listener;

    public LoginSmsReceiver(SmsCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns an empty array, never null, when the extra is missing or empty, so the caller can
     * loop without checks. Otherwise it returns one SmsMessage per PDU, in broadcast order.
     */
    public final SmsMessage[] parseSmsMessages(Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        SmsMessage[] messages;
        if (pdus != null && pdus.length != 0) {
            byte[][] pdu = new byte[pdus.length][];

            for(int i = 0; i < pdus.length; ++i) {
                pdu[i] = (byte[]) pdus[i];
            }

            byte[][] pduArray = new byte[pdu.length][];
            int pduArrayLen = pduArray.length;
            messages = new SmsMessage[pduArrayLen];

            for(int i = 0; i < pduArrayLen; ++i) {
                pduArray[i] = pdu[i];
                messages[i] = SmsMessage.createFromPdu(pduArray[i]);
            }
        } else {
            messages = new SmsMessage[0];
        }

        return messages;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            SmsMessage[] messages = parseSmsMessages(intent);
            for (SmsMessage currentMessage : messages) {
                String smsMessageBody = currentMessage.getDisplayMessageBody();
                if (TextUtils.isEmpty(smsMessageBody)) {
                    continue;
                }
                String verifyCode = null;
                // find takes the first run of four digits anywhere in the body, so "code 123456"
                // yields "1234".
                Pattern pattern = Pattern.compile("\\d{4}");
                // 获取正则表达式匹配到的4位验证码
                Matcher matcher = pattern.matcher(smsMessageBody);
                if (matcher.find()) {
                    // 验证码
                    verifyCode = matcher.group();
                }
                if (listener != null) {
                    listener.onCodeReceived(verifyCode);
                }
            }
        }
    }

    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }
}
