package com.quaveza.gcenter.sdk.single;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.interfaces.IBaseCallBack;
import com.quaveza.gcenter.sdk.model.GCStartModel;

/**
 * The game-center state of this run: the start config, the g_token of the login, and the user
 * label and questionnaire skip, which are kept across runs.
 */
public class GCConfigManager {

    private static final String KEY_USER_LABEL = "gc_user_label";
    private static final String KEY_SKIP_LABEL = "gc_user_skip_label_select";

    /**
     * The simple name of the game activity, reported as the page "GameActivity".
     */
    public String GameActivityName;
    private String gToken = "";
    private GCStartModel gcStartModel;

    private static class Inner {
        private static final GCConfigManager instance = new GCConfigManager();
    }

    public static GCConfigManager getInstance() {
        return Inner.instance;
    }

    public String getGToken() {
        return gToken;
    }

    public void setGToken(String gToken) {
        this.gToken = gToken;
    }

    /**
     * Null until the start config has loaded.
     */
    public GCStartModel getGcStartModel() {
        return gcStartModel;
    }

    /**
     * Asks the server for the start config; the callback hears once, with the code of a failure.
     */
    public void loadStartModel(final IBaseCallBack<Object> callBack) {
        GameCenterApi.getGameStartConfig(App.getApplication(), GCBuildConfigManager.getGameAppId(),
                new IRequestCallback<BasicResponse<GCStartModel>>() {
                    @Override
                    public void onSuccess(BasicResponse<GCStartModel> result) {
                        gcStartModel = result.data;
                        callBack.success(result.code, result.data);
                    }

                    @Override
                    public void onFailed(BasicApiException ex) {
                        callBack.failure(ex.code);
                    }

                    @Override
                    public void onCancel() {
                        callBack.failure(-1);
                    }
                });
    }

    public String getReportGameActivityName(String simpleName) {
        return !TextUtils.isEmpty(simpleName) && simpleName.equals(GameActivityName) ? "GameActivity" : simpleName;
    }

    /**
     * "1" for a student, "0" for anyone else, "" before the questionnaire has answered.
     */
    public String getUserLabel() {
        return PreferenceUtil.getString(App.getApplication(), KEY_USER_LABEL, "");
    }

    public void setUserLabel(String userLabel) {
        PreferenceUtil.putString(App.getApplication(), KEY_USER_LABEL, userLabel);
    }

    public boolean isUserSkipLabelSelect() {
        return PreferenceUtil.getBoolean(App.getApplication(), KEY_SKIP_LABEL, false);
    }

    public void setUserSkipLabelSelect(boolean skip) {
        PreferenceUtil.putBoolean(App.getApplication(), KEY_SKIP_LABEL, skip);
    }
}
