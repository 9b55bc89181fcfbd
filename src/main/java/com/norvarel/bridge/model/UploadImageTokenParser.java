/*
 * Binds a fixed request endpoint to a parser that turns the JSON reply into an
 * UploadImageTokenModel through JSONUtils.
 */
package com.norvarel.bridge.model;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.param.HttpParamProvider;

/**
 * 上传图片token解析器
 */
public class UploadImageTokenParser implements HttpParamProvider {

    public UploadImageTokenModel parse(String json) {
        return JSONUtils.fromJson(json, UploadImageTokenModel.class);
    }

    @Override
    public String getUrl() {
        return "https://file-storage.example/sts/token";
    }

    /**
     * Delegates to parse, so the HTTP layer receives the typed model as a plain Object.
     */
    @Override
    public Object parseResponse(String json) {
        return parse(json);
    }
}
