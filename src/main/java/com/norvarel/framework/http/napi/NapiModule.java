/*
 * Base for the HTTP module: one lazily created process-wide instance (an OkNapiModule), an ordered
 * list of request filters, a lazily defaulted Configure, and static helpers that turn a finished
 * response into success, failure or cancel callbacks. Subclasses supply the RequestBuilder and the
 * core execute methods, and the convenience overloads here fill in the default Configure and
 * delegate to them. Whether a callback runs on the current thread or through CallbackDispatcher is
 * decided per handler.
 */
package com.norvarel.framework.http.napi;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.ok.OkNapiModule;
import com.norvarel.framework.http.napi.util.CallbackDispatcher;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NapiModule implements Module, HttpClient {
    String name = "NAPIModule";
    protected HostResolver resolver;
    protected Configure configure;
    /**
     * Applied in list order by applyFilters, each filter receiving the previous filter's output.
     */
    protected final List<RequestFilter> filters = new ArrayList<>();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile NapiModule instance = null;

    public static NapiModule getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (NapiModule.class) {
            if (instance == null) {
                instance = new OkNapiModule();
            }
        }

        return instance;
    }

    /**
     * Reads the status, lets the handler convert the response into T, logs it, then notifies
     * success. A CanceledRuntimeException closes both request and response and reports a cancel.
     * Any other throwable, including one thrown while converting, becomes a failure callback
     * carrying the exception's message.
     */
    protected static <T> void handleResponse(final HttpRequest request, final HttpResponse response, final HttpRequestHandler<T> handler, final RequestHolder holder) {
        try {
            final int statusCode = response.statusCode();
            final T result = handler.dispatchResponse(request, response);
            // Any method other than Get is logged as "Post"; cost is end time minus start time
            // from the holder's Timing.
            Log.d("NAPI", (request.method() == Method.Get ? "Get" : "Post") + " url: [" + request.toString() + "]"
                    + ", response: " + result + ", cost: " + (holder.timing().getEndTime() - holder.timing().getStartTime()));
            notifySuccess(request, result, statusCode, handler, holder);
        } catch (CanceledRuntimeException ex) {
            ThrowableExtension.printStackTrace(ex);
            CallbackDispatcher.closeQuietly(request);
            CallbackDispatcher.closeQuietly(response);
            notifyCancel(request, handler);
        } catch (Throwable ex) {
            ThrowableExtension.printStackTrace(ex);
            notifyFailure(request, ex, ex.getMessage(), handler, holder);
        }
    }

    private static <T> void notifySuccess(final HttpRequest request, final T response, final int statusCode, final HttpRequestHandler<T> handler, final RequestHolder holder) {
        if (handler != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Cancellation is checked again when the callback actually runs, so a request
                    // canceled after its response arrived still ends in onCancel rather than
                    // onSuccess.
                    if (holder.isCanceled()) {
                        handler.onCancel(request);
                    } else {
                        handler.onSuccess(request, statusCode, response);
                    }
                }
            };

            // Depending on the handler, the callback runs inline on the calling thread or is
            // handed to the dispatcher.
            if (CallbackDispatcher.shouldRunDirectly(handler)) {
                r.run();
            } else {
                CallbackDispatcher.dispatch(r);
            }
        }
    }

    protected static void notifyFailure(final HttpRequest request, final Throwable throwable, final String message, final HttpRequestHandler handler, final RequestHolder holder) {
        if (handler != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (holder.isCanceled()) {
                        handler.onCancel(request);
                    } else {
                        handler.onFailed(request, message, throwable);
                    }
                }
            };
            if (CallbackDispatcher.shouldRunDirectly(handler)) {
                r.run();
            } else {
                CallbackDispatcher.dispatch(r);
            }
        }
    }

    /**
     * Reports cancellation without consulting a holder; handleResponse uses it when conversion
     * signals cancellation.
     */
    protected static void notifyCancel(final HttpRequest request, final HttpRequestHandler handler) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                handler.onCancel(request);
            }
        };
        if (CallbackDispatcher.shouldRunDirectly(handler)) {
            r.run();
        } else {
            CallbackDispatcher.dispatch(r);
        }
    }

    @Override
    public String moduleName() {
        return "napi";
    }

    @Override
    public int moduleVersion() {
        return 1;
    }

    /**
     * A filter may return a different request object, and later filters work on that one; the
     * https filter, for example, may rewrite the URL here.
     */
    protected HttpRequest applyFilters(HttpRequest request) {
        for (RequestFilter filter : filters) {
            request = filter.filter(request);
        }

        return request;
    }

    protected abstract RequestBuilder requestBuilder();

    /**
     * Overload without a Configure; getConfigure() supplies the shared default.
     */
    public RequestHolder execute(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, HttpRequestHandler handler) {
        return execute(method, url, headers, params, getConfigure(), handler);
    }

    @Override
    public RequestHolder executeRaw(String url, Map<String, String> headers, String content, HttpRequestHandler handler) {
        // Builds a request carrying raw content instead of params, then runs it through the
        // HttpRequest-based execute.
        HttpRequest raw = requestBuilder().build(url, headers, content);
        return execute(raw, handler);
    }

    public String executeSync(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params) throws IOException {
        return executeSync(method, url, headers, params, getConfigure());
    }

    /**
     * Creates a CommonConfigure on first use and keeps it, so later calls share the same object;
     * there is no locking around the null check.
     */
    protected Configure getConfigure() {
        if (configure != null) {
            return configure;
        }

        configure = new Configure.CommonConfigure();
        return configure;
    }
}
