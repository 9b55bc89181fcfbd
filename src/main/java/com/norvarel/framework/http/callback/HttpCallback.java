/*
 * Base callback with empty hooks that subclasses override. onResponse routes a raw result to
 * onSuccess, onFailed or onNoResult, and the onResult overloads set hasData before calling
 * onSuccess. response and hasData are public state that callers can read after a callback fires.
 */
package com.norvarel.framework.http.callback;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.AbsBaseResult;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import java.util.List;

import okhttp3.Response;

public class HttpCallback<T> {
    public Response response;
    public boolean hasData = true;

    public HttpCallback() {
    }

    /**
     * A null result becomes failure code -10000. An AbsBaseResult goes to onSuccess or onFailed
     * depending on its success(). Any other type reaches onNoResult.
     */
    public void onResponse(T t) {
        if(t == null) {
            try {
                this.onFailed(new APIStatus(-10000, "网络错误"));
            } catch (ClassCastException e) {
                ThrowableExtension.printStackTrace(e);
            }

        } else {
            if(t instanceof AbsBaseResult) {
                boolean success = ((AbsBaseResult)t).success();
                if(success) {
                    this.onSuccess(t);
                    return;
                }

                try {
                    // Passes the failing result along so onFailed can inspect the full body.
                    APIStatus status = new APIStatus(((AbsBaseResult)t).code(), ((AbsBaseResult)t).message(), t);
                    this.onFailed(status);
                } catch (ClassCastException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                this.onNoResult();
            }

        }
    }

    /**
     * The caller decides hasData explicitly instead of having it inferred from t.
     */
    public void onResult(T t, boolean hasData) {
        this.hasData = hasData;
        this.onSuccess(t);
    }

    /**
     * Null or an empty list sets hasData to false, and a non-empty list sets it to true. Any other
     * non-null object leaves the previous value, true by default.
     */
    public void onResult(T t) {
        if(t == null) {
            this.hasData = false;
        }

        if(t instanceof List) {
            boolean notEmpty = true;
            List list = (List)t;
            if(list == null || list.size() == 0) {
                notEmpty = false;
            }

            this.hasData = notEmpty;
        }

        this.onSuccess(t);
    }

    /**
     * Signals success with no payload, so onSuccess receives null.
     */
    public void onResult(boolean hasData) {
        this.hasData = hasData;
        this.onSuccess((T) null);
    }

    public void onNoResult() {
    }

    public void onSuccess(T t) {
    }

    public void onFailed(APIStatus<T> status) {
    }

    public void onDownload(ProgressUpdateEvent event) {
    }

    public void onProgress(ProgressUpdateEvent event) {
    }

    public void onCompleted() {
    }

    public void onStart() {
    }
}
