/*
 * Runs API requests identified by an integer type on a background pool, with at most one request
 * per type in flight at a time. enqueue records the type in the shared pendingRequests list and
 * hands the work to ThreadPool. postRequest builds the HTTP call through NapiModule, and
 * ApiResponseHandler parses the body. The handler removes the type again on cancel, failure or
 * success before reporting to the ResultCallback, so a type stays blocked until one of those three
 * callbacks runs.
 */
package com.norvarel.bridge.upload;

import android.content.Context;
import android.util.Log;

import com.norvarel.bridge.model.UploadImageTokenParser;
import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.RequestHolder;
import com.norvarel.framework.http.napi.handler.ResponseUtils;
import com.norvarel.framework.http.param.HttpParamProvider;
import com.norvarel.platform.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public class ApiRequests {

    /**
     * Types currently in flight. The list is synchronized because types are added by callers and
     * removed from handler callbacks, which can happen on different threads.
     */
    private static final List<Integer> pendingRequests = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Maps each context weakly to a weak reference to its latest RequestHolder. A new request from
     * the same context replaces the entry, and an entry drops out once its context is collected.
     */
    private static WeakHashMap<Object, WeakReference<RequestHolder>> handles = new WeakHashMap<>();

    /**
     * A call whose type is already pending returns at once without any callback, so the caller
     * gets no onResult for that call.
     */
    public static void enqueue(final Context context, final int type, List<NameValuePair> params,
                               final ResultCallback callback, final EmptyCallback emptyCallback, boolean autoToast) {
        //正在进行的请求不再执行
        if (isPending(type)) {
            Logger.warn("\u8bf7\u6c42\u4e2d...");
            return;
        }

        pendingRequests.add(type);

        if (params == null) {
            params = new ArrayList<>();
        }
        // params is reassigned above, so it is copied into a final local that the anonymous
        // Runnable can capture.
        final List<NameValuePair> requestParams = params;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                postRequest(context, type, requestParams, callback, emptyCallback);
            }
        });
    }

    public static void request(Context context, int type, List<NameValuePair> params,
                               ResultCallback callback, boolean autoToast) {
        enqueue(context, type, params, callback, null, autoToast);
    }

    private static boolean isPending(int requestId) {
        return pendingRequests.contains(requestId);
    }


    /**
     * Only type 200010 is mapped to a parser; any other type is logged and no request is sent.
     * Because the method is public, calling it directly skips both the pending check and the
     * background hand-off.
     */
    public static void postRequest(Context context, int requestId, List<NameValuePair> params,
                                   ResultCallback callback, EmptyCallback emptyCallback) {
        if (requestId == 200010) {
            HttpParamProvider responseParser = new UploadImageTokenParser();
            RequestHolder handle = NapiModule.getInstance().execute(Method.Post, responseParser.getUrl(), null, params,
                    new Configure.CommonConfigure() {
                        @Override
                        public boolean needSign() {
                            return false;
                        }
                    }, new ApiResponseHandler(requestId, responseParser, callback));
            // The map is keyed by the caller's context, so keeping the handle does not keep that
            // context alive.
            handles.put(context, new WeakReference<RequestHolder>(handle));
        } else {
            Log.e("HttpUtils", "error request type:" + Integer.toString(requestId));
        }
    }

    public interface ResultCallback {

        void onResult(boolean isSucceed, int errCode, int type, String message, Object object);
    }

    public interface EmptyCallback {
    }

    private static class ApiResponseHandler extends HttpRequestHandler.DefaultHttpRequestHandler {

        private HttpParamProvider responseParser;
        private int requestId;
        private ResultCallback listener;

        public ApiResponseHandler(int requestId, HttpParamProvider parser, ResultCallback onRequestFinish) {
            responseParser = parser;
            this.requestId = requestId;
            listener = onRequestFinish;
        }

        @Override
        public Object dispatchResponse(HttpRequest request, HttpResponse response) throws Throwable {
            Object result = null;
            try {
                String value = ResponseUtils.parseToString(response);
                result = responseParser.parseResponse(value);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void onCancel(HttpRequest request) {
            // The Integer cast selects List.remove(Object), which removes the value. Passing the
            // int 200010 would instead call remove(int) and treat it as an index.
            pendingRequests.remove((Integer) requestId);
        }

        @Override
        public void onDownloadProgress(HttpRequest request, long max, long current) {
            super.onDownloadProgress(request, max, current);
        }

        @Override
        public void onFailed(HttpRequest request, String error, Throwable exception) {
            pendingRequests.remove((Integer) requestId);

            if (listener != null) {
                // Failure is reported with errCode 1, a null message and a null object.
                listener.onResult(false, 1, requestId, null, null);
            }
        }

        @Override
        public void onSuccess(HttpRequest request, int statusCode, Object result) {
            pendingRequests.remove((Integer) requestId);

            if (listener != null) {
                // Success reports errCode 0 together with the result object.
                listener.onResult(request != null, 0, requestId, null, result);
            }
        }

        @Override
        public void onUploadProgress(HttpRequest request, long max, long current) {
            super.onUploadProgress(request, max, current);
        }
    }
}
