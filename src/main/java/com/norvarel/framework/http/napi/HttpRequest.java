package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

public interface HttpRequest extends Closeable {

    String url();

    void setUrl(String url);

    Map<String, String> headers();

    Configure configure();

    Resource resource();

    Method method();

    Object tag();

    /**
     * Sent as the query of a Get, or as the form of a Post without content.
     */
    List<NameValueUtils.NameValuePair> params();

    /**
     * A raw Post body; null for a form or a Get.
     */
    String content();
}
