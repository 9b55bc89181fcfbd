/*
 * Injects a JavaScript snippet into pages whose URL contains one of the offline URLs that BagStore
 * holds. The snippet is fetched once over HTTP and kept in a static field. Each public entry point
 * checks the URL, then posts to the view's own thread. There the snippet runs at once if it is
 * already loaded; otherwise a pool thread fetches it and posts back to the view to run it. Every
 * step has two overloads, one for the platform WebView and one for the alternative WebView class,
 * with the same logic.
 */
package com.norvarel.open.webcache.hybrid;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.open.webcache.core.BagStore;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class H5Injector {
    /**
     * Shared by every view and overload; stays null until a fetch succeeds, and a fetch that
     * throws leaves the previous value in place.
     */
    private static String scriptContent;
    /**
     * Checked and set only inside the synchronized fetchScript, so a caller that finds it set
     * returns without starting another request.
     */
    private static volatile boolean fetching = false;

    /**
     * Runs the GET synchronously and blocks the calling thread, so it is reached only through
     * scheduleInject's pool thread. Any Exception is printed and swallowed, and fetching is then
     * cleared either way.
     */
    private static synchronized void fetchScript() {
        if (fetching) return;
        fetching = true;
        try {
            scriptContent = NapiModule.getInstance().executeSync(Method.Get,
                    "https://static-oss.example/offline/performance/performance.js",
                    new HashMap(), new ArrayList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetching = false;
    }

    /**
     * Posting moves injection onto the view's message queue, the thread the platform WebView
     * requires for evaluateJavascript and loadUrl; nothing happens when the URL does not match.
     */
    public static void injectIfMatched(final WebView view, String url) {
        if (matchesOfflineUrl(url)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    injectOrFetch(view);
                }
            });
        }
    }

    public static void injectIfMatched(final com.tencent.smtt.sdk.WebView view, String url) {
        if (matchesOfflineUrl(url)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    injectOrFetch(view);
                }
            });
        }
    }

    /**
     * Matching is by substring, not equality: a url such as "host/app/index.html?x=1" matches a
     * stored entry "/app/" because indexOf finds it. Returns false for an empty url, a null or
     * empty set, or when no non-null entry occurs in url.
     */
    public static boolean matchesOfflineUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Set<String> urls = BagStore.getInstance().getUrls();
        if (urls == null || urls.isEmpty()) return false;
        for (String offlineUrl : urls) {
            if (url != null && offlineUrl != null && url.indexOf(offlineUrl) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the blocking fetch to a pool thread so the view's thread is not held during the
     * network call.
     */
    private static void scheduleInject(final WebView view) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchAndInject(view);
            }
        });
    }

    private static void scheduleInject(final com.tencent.smtt.sdk.WebView view) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchAndInject(view);
            }
        });
    }

    /**
     * evaluateJavascript exists from KITKAT (API 19); older versions run the script as a
     * javascript: URL through loadUrl. Does nothing while the script is empty, for example after a
     * failed fetch.
     */
    private static void injectScript(WebView view) {
        if (TextUtils.isEmpty(scriptContent)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(scriptContent, null);
        } else {
            view.loadUrl("javascript:" + scriptContent);
        }
        Logger.debug("H5LocalInjectSDK", "injectJsResponse");
    }

    private static void injectScript(com.tencent.smtt.sdk.WebView view) {
        if (TextUtils.isEmpty(scriptContent)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(scriptContent, null);
        } else {
            view.loadUrl("javascript:" + scriptContent);
        }
        Logger.debug("H5LocalInjectSDK", "injectJsResponse");
    }

    /**
     * Runs on a pool thread: fetchScript returns once the download ends, then injection is posted
     * back to the view's thread.
     */
    private static void fetchAndInject(final WebView view) {
        fetchScript();
        view.post(new Runnable() {
            @Override
            public void run() {
                injectOnly(view);
            }
        });
    }

    private static void fetchAndInject(final com.tencent.smtt.sdk.WebView view) {
        fetchScript();
        view.post(new Runnable() {
            @Override
            public void run() {
                injectOnly(view);
            }
        });
    }

    private static void injectOnly(WebView view) {
        injectScript(view);
    }

    private static void injectOnly(com.tencent.smtt.sdk.WebView view) {
        injectScript(view);
    }

    /**
     * Fast path when the script is cached. Otherwise a fetch is scheduled, and injectScript
     * re-checks emptiness afterwards, so a failed fetch ends with no injection and no retry for
     * this page.
     */
    private static void injectOrFetch(WebView view) {
        if (!TextUtils.isEmpty(scriptContent)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(scriptContent, null);
            } else {
                view.loadUrl("javascript:" + scriptContent);
            }
            Logger.debug("H5LocalInjectSDK", "injectJsResponse");
        } else {
            scheduleInject(view);
        }
    }

    private static void injectOrFetch(com.tencent.smtt.sdk.WebView view) {
        if (!TextUtils.isEmpty(scriptContent)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(scriptContent, null);
            } else {
                view.loadUrl("javascript:" + scriptContent);
            }
            Logger.debug("H5LocalInjectSDK", "injectJsResponse");
        } else {
            scheduleInject(view);
        }
    }
}
