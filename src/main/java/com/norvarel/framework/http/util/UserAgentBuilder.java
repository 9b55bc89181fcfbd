/*
 * Builds the User-Agent header from parts separated by semicolons: an optional configured prefix,
 * the HTTP client version, the OS release with maker and model, the device id, the app version
 * and, outside debug builds, the channel.
 */
package com.norvarel.framework.http.util;

import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceInfo;
import com.norvarel.framework.http.basic.BaseConfig;

import okhttp3.internal.Version;

public class UserAgentBuilder {

    /**
     * 构建请求头 User-Agent
     */
    public static String buildUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        String ua = BaseConfig.getInstance().userAgent;
        // An empty configured value adds nothing, so the header then starts with the client part.
        if(!TextUtils.isEmpty(ua)){
            userAgent.append(ua).append(";");
        }
        userAgent.append("retrofit/2.4.0 " + Version.userAgent()).append(";");
        userAgent.append("os/" + android.os.Build.VERSION.RELEASE + " " + DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel()).append(";");
        userAgent.append("device/" + DeviceInfo.getDeviceId(App.getApplication())).append(";");
        userAgent.append("version/" + AppUtil.getVersion()).append(";");
        // Debug builds leave out the channel, so the string ends with the semicolon after the
        // version.
        if (!App.debug) {
            userAgent.append("channel/" + AppUtil.getChannel(App.getApplication()));
        }
        // 去掉其中的中文字符
        return userAgent.toString().replaceAll("[\\u4e00-\\u9fa5]+", "");
    }


}
