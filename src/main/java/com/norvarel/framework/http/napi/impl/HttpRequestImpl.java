/*
 * Mutable request holder with method, URL, headers, form params, raw content, configure and an
 * opaque tag, read by filters and clients. Headers are copied from the caller's map into this
 * object's own ConcurrentHashMap, and filters can replace the URL through setUrl. Cache type,
 * priority and resource return fixed values, and close does nothing.
 */
package com.norvarel.framework.http.napi.impl;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.CacheType;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.Priority;
import com.norvarel.framework.http.napi.Resource;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpRequestImpl implements HttpRequest {

    protected String url;
    /**
     * ConcurrentHashMap rejects null keys and values, so putAll or appendHeader with a null entry
     * throws NullPointerException.
     */
    protected Map<String, String> header = new ConcurrentHashMap<>();
    protected String content;
    protected Configure configure;
    protected Method method;
    /**
     * params and content are kept as the references passed in; only headers are copied.
     */
    protected List<NameValueUtils.NameValuePair> params;

    protected Object tag;

    public HttpRequestImpl(Method method, String url, Map<String, String> header, List<NameValueUtils.NameValuePair> params, String content) {
        this.url = url;
        this.method = method;
        if (header != null) {
            this.header.putAll(header);
        }

        this.params = params;
        this.content = content;
    }

    public CacheType cacheType() {
        return CacheType.Disable;
    }

    /**
     * Stays null until setConfigure is called, since the constructor never sets it.
     */
    @Override
    public Configure configure() {
        return this.configure;
    }

    public void setConfigure(Configure configure) {
        this.configure = configure;
    }

    @Override
    public String url() {
        return this.url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the live map, so a caller's changes alter this request's headers.
     */
    @Override
    public Map<String, String> headers() {
        return this.header;
    }

    public void appendHeader(String key, String value) {
        this.header.put(key, value);
    }

    /**
     * Leaves any value already stored under the key in place, so a caller-supplied header survives
     * a default added later.
     */
    public void appendHeaderIfNotExist(String key, String value) {
        if (!this.header.containsKey(key)) {
            this.header.put(key, value);
        }
    }

    @Override
    public Resource resource() {
        return null;
    }

    public Priority priority() {
        return Priority.MIDDLE;
    }

    @Override
    public Method method() {
        return this.method;
    }

    public List<NameValueUtils.NameValuePair> params() {
        return this.params;
    }

    public String content() {
        return this.content;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object tag() {
        return this.tag;
    }

    @Override
    public void close() throws IOException {

    }
}
