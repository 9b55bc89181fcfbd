/*
 * Sends requests through one OkHttpClient, either blocking (executeSync returns the body text) or
 * queued (execute returns a Holder and reports to the handler). Each request first passes
 * applyFilters, and toOkRequest then turns it into an OkHttp request. Inside the client,
 * HttpsInterceptor, UserAgentInterceptor and the resolver interceptor run in that order, and host
 * lookups go to dns(). A Holder is shared between the caller and the OkHttp callback thread.
 * Responses are wrapped in OkResponse and closed once handleResponse returns.
 */
package com.norvarel.framework.http.napi.ok;

import android.content.Context;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.dns.DnsSwitcher;
import com.norvarel.framework.http.interceptor.HttpsInterceptor;
import com.norvarel.framework.http.interceptor.UserAgentInterceptor;
import com.norvarel.framework.http.napi.BackendHostResolver;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.RequestBuilder;
import com.norvarel.framework.http.napi.RequestHolder;
import com.norvarel.framework.http.napi.Resource;
import com.norvarel.framework.http.napi.Timing;
import com.norvarel.framework.http.napi.impl.HttpRequestImpl;
import com.norvarel.framework.http.napi.impl.TimingRecorder;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.napi.util.NapiUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * NapiModule on OkHttp, resolving hosts through DnsSwitcher. A Get sends its params as the query, a Post its content as the body (JSON
 * unless the headers name a Content-Type) or else its params as a form. Every request passes the
 * https upgrade, the User-Agent rules and the host resolver, which may send it elsewhere.
 */
public class OkNapiModule extends NapiModule {

    /**
     * Built once; its DNS lambda and resolver interceptor read NapiUtil's context and the resolver
     * field on each request, so later changes to those take effect without rebuilding.
     */
    private final OkHttpClient client;

    public OkNapiModule() {
        resolver = new BackendHostResolver();
        // HttpsInterceptor is used twice: once as a request filter in applyFilters, and again as
        // an OkHttp interceptor on the built request.
        filters.add(HttpsInterceptor.getInstance());
        // Interceptors run in the order added, so the URL rewrite comes last, and the DNS lambda
        // then looks up the host of the rewritten URL.
        client = new OkHttpClient.Builder()
                .dns(host -> dns().lookup(host))
                .addInterceptor(HttpsInterceptor.getInstance())
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(chain -> chain.proceed(resolve(chain.request())))
                .build();
    }

    /**
     * The client every request of the app goes through; downloads use it too.
     */
    public OkHttpClient client() {
        return client;
    }

    /**
     * DnsSwitcher's, once NapiUtil has a context to read its settings from.
     */
    private static Dns dns() {
        // Before NapiUtil.init has run, the context is null and lookups fall back to the system
        // resolver; the switcher is fetched on every lookup, not cached.
        Context context = NapiUtil.getContext();
        return context == null ? Dns.SYSTEM : DnsSwitcher.getInstance(context).getDns();
    }

    private Request resolve(Request request) {
        String[] urls = resolver == null ? null : resolver.resolve(request.url().toString());
        return urls == null || urls.length == 0 ? request : request.newBuilder().url(urls[0]).build();
    }

    @Override
    protected RequestBuilder requestBuilder() {
        // params is null here, so toOkRequest sends content as the body; the headers pass through
        // withValues first.
        return (url, headers, content) -> new HttpRequestImpl(Method.Post, url, withValues(headers), null, content);
    }

    @Override
    public String executeSync(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException {
        // Filters apply here as in the queued path; a status outside 2xx becomes an IOException,
        // and try-with-resources closes the response either way.
        HttpRequest request = applyFilters(newRequest(method, url, headers, params, configure));
        try (Response response = client.newCall(toOkRequest(request)).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            return response.body().string();
        }
    }

    @Override
    public RequestHolder execute(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure, HttpRequestHandler handler) {
        return execute(newRequest(method, url, headers, params, configure), handler);
    }

    @Override
    public RequestHolder execute(HttpRequest request, final HttpRequestHandler handler) {
        // The filtered request is the one every callback gets, so handlers see the URL and headers
        // as filtering left them.
        final HttpRequest filtered = applyFilters(request);
        final Holder holder = new Holder();
        // Timing starts before the call is built, so a failure in toOkRequest still has a start
        // and an end.
        holder.timing.markStart();
        // toOkRequest can throw at runtime, e.g. on a malformed URL; that failure goes to
        // notifyFailure and the holder is returned with no call, so cancel on it only sets the
        // flag.
        try {
            holder.call = client.newCall(toOkRequest(filtered));
        } catch (RuntimeException e) {
            holder.timing.markEnd();
            notifyFailure(filtered, e, e.getMessage(), handler, holder);
            return holder;
        }
        // enqueue returns at once; the callbacks below run on OkHttp's dispatcher threads, not the
        // caller's.
        holder.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                holder.timing.markEnd();
                notifyFailure(filtered, e, e.getMessage(), handler, holder);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // onResponse comes once the headers are in, so the recorded end excludes reading
                // the body.
                holder.timing.markEnd();
                try {
                    handleResponse(filtered, new OkResponse(call, response), handler, holder);
                } finally {
                    response.close();
                }
            }
        });
        return holder;
    }

    /**
     * Content is null here, so a Post built this way sends its params as a form.
     */
    private static HttpRequest newRequest(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure) {
        HttpRequestImpl request = new HttpRequestImpl(method, url, withValues(headers), params, null);
        request.setConfigure(configure);
        return request;
    }

    /**
     * Headers with a null name or value are left out.
     */
    private static Map<String, String> withValues(Map<String, String> headers) {
        // A new map is returned every time, so null input becomes an empty map.
        Map<String, String> copy = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    copy.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return copy;
    }

    /**
     * header() replaces any earlier value, so each name is sent once.
     */
    private static Request toOkRequest(HttpRequest request) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> headers = request.headers();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        List<NameValueUtils.NameValuePair> params = request.params();
        if (request.method() == Method.Get) {
            HttpUrl.Builder url = HttpUrl.get(request.url()).newBuilder();
            if (params != null) {
                for (NameValueUtils.NameValuePair pair : params) {
                    url.addQueryParameter(pair.getName(), pair.getValue());
                }
            }
            return builder.url(url.build()).get().build();
        }
        RequestBody body;
        // Content takes precedence: when it is set, params are not sent at all.
        if (request.content() != null) {
            // The key "Content-Type" is looked up exactly as written; when it is absent the body
            // is typed as UTF-8 JSON.
            String type = headers.get("Content-Type");
            body = RequestBody.create(MediaType.parse(type != null ? type : "application/json; charset=utf-8"), request.content());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (NameValueUtils.NameValuePair pair : params) {
                    // A null value is sent as an empty string, so its name stays in the form.
                    form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                }
            }
            body = form.build();
        }
        // A Post uses the URL unchanged; its params never go into the query.
        return builder.url(request.url()).post(body).build();
    }

    /**
     * The caller may cancel while the OkHttp thread reads, so call and canceled are volatile; call
     * stays null if building the request failed.
     */
    private static class Holder implements RequestHolder {
        final TimingRecorder timing = new TimingRecorder();
        volatile Call call;
        volatile boolean canceled;

        @Override
        public boolean isCanceled() {
            // Canceled if either this holder's flag is set or OkHttp canceled the call by some
            // other route.
            return canceled || (call != null && call.isCanceled());
        }

        @Override
        public void cancel() {
            // The flag is set first, so isCanceled holds even when no call exists.
            canceled = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public Timing timing() {
            return timing;
        }
    }

    /**
     * One object serves as both the response and its body; body() returns this only when OkHttp
     * gave a body.
     */
    private static class OkResponse implements HttpResponse, Resource {
        private final Call call;
        private final Response response;

        OkResponse(Call call, Response response) {
            this.call = call;
            this.response = response;
        }

        @Override
        public int statusCode() {
            return response.code();
        }

        @Override
        public Resource body() {
            return response.body() == null ? null : this;
        }

        @Override
        public String string() throws IOException {
            // OkHttp's body can be read only once, so a second string() call will not return the
            // text again.
            try {
                return response.body().string();
            } catch (IOException e) {
                // An IOException after cancel is rethrown as CanceledRuntimeException so callers
                // can tell a cancel from a network failure; other IOExceptions pass through
                // unchanged.
                if (call.isCanceled()) {
                    throw new CanceledRuntimeException(e);
                }
                throw e;
            }
        }

        @Override
        public void close() {
            response.close();
        }
    }
}
