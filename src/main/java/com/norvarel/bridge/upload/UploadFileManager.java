/*
 * Uploads local images to OSS using short-lived STS credentials fetched from the app's API. Each
 * instance carries a biz tag and a callback, while the credential, OSS client, pending queue,
 * in-flight flag and file counter are static and shared by all instances. uploadImage compresses
 * the file if needed. uploadFile then either puts it straight to OSS when a live credential
 * exists, or queues it and requests a token. onResult then builds the client and uploads
 * everything queued, or fails every queued path. Outcomes reach the owning instance's callback as
 * a URL with errcode 0, or as null with an error code.
 */
package com.norvarel.bridge.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.inno.innosdk.pb.InnoMain;
import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.bridge.BridgeAccess;
import com.norvarel.bridge.WebViewConstants;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.bridge.model.UploadImageTokenModel;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.BitmapUtils;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.ui.common.MsgUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Manager for uploading images to Aliyun OSS with an STS token
 *
 */

public class UploadFileManager implements ApiRequests.ResultCallback {

    /**
     * Receives the public URL with errcode 0 on success, or null with one of the codes that
     * getErrorMessage maps.
     */
    public interface UploadCallback {
        void onResult(String url, int errcode);
    }

    private String biz;
    /**
     * True while a token request is in flight, so concurrent uploads share one request instead of
     * each sending their own.
     */
    private static AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Last credential received. It is reused by later uploads until isExpired reports it stale.
     */
    private static UploadImageTokenModel tokenModel;
    /**
     * Queued paths, each with the manager whose callback hears its result.
     */
    private static ArrayList<Map.Entry<String, UploadFileManager>> pendingPaths;

    /**
     * Appended to the token's file name so successive uploads under one credential get distinct
     * object names.
     */
    private static AtomicInteger fileIndex = new AtomicInteger(0);
    /**
     * Built from tokenModel in initOssClient and replaced each time a new token arrives.
     */
    private static OSSClient ossClient;

    private UploadCallback callback;

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    private String getBiz() {
        return this.biz;
    }

    private String getToken() {
        return BridgeAccess.getToken();
    }

    /**
     * Gives an empty string when no context is available, so qdata still gets a "tk" entry.
     */
    private String getTuid() {

        Context context = BridgeAccess.getContext();
        if (context == null) {
            return "";
        } else {
            return InnoMain.loadTuid(context);
        }
    }

    private String getAppId() {

        return BridgeAccess.getNativeId();
    }

    private void notifyResult(String url, int errcode) {
        if (callback != null) {
            callback.onResult(url, errcode);
        }
    }

    /**
     * Reports errcode to the manager of each queued path and empties the queue, so a failed path
     * is not uploaded later.
     */
    private static void failPending(int errcode) {
        // Locks the class, the same monitor uploadFile and onResult hold when they touch the
        // queue.
        synchronized (UploadFileManager.class) {
            if (pendingPaths != null) {
                for (Map.Entry<String, UploadFileManager> pending : pendingPaths) {
                    pending.getValue().notifyResult(null, errcode);
                }
                pendingPaths.clear();
            }
        }
    }

    private static String getErrorMessage(int errcode) {

        // Several codes share one text: 1, 2 and 4 all read "context not exist", and any unlisted
        // code gives "unknown".
        switch (errcode) {
            case 1:
            case 2:
            case 4:
                return "context not exist";
            case 3:
                return "file not exist";
            case 7:
                return "response url is empty";
            case 9:
                return "fail generate qdate";
            case -1:
                return "user not select image";
            case 5:
            case 6:
            case 8:
                return "failed to upload image";
            default:
                return "unknown";

        }

    }

    public static ResponseItem buildResponseItem(String url, int errcode) {

        ResponseItem item = new ResponseItem();
        // A success without a URL is reported as error 7, so when errcode is 0 the payload always
        // holds a URL.
        if (errcode == 0) {
            if (url == null) {
                item.errcode = 7;
                item.errmsg = UploadFileManager.getErrorMessage(7);
            } else {
                item.payload = new ApiResponse.ImageUrls(url);
            }
        } else {
            item.errcode = errcode;
            item.errmsg = UploadFileManager.getErrorMessage(errcode);
        }

        return item;
    }

    private String buildQData(Context context) {
        Log.d("UploadFileManager", context.getPackageName());
        JSONObject qdata = new JSONObject();
        try {
            // parseInt throws on a non-numeric app id. That, like any JSON error, makes this
            // method return null, which requestToken reports as error 9.
            qdata.put("app_id", Integer.parseInt(getAppId()));
            qdata.put("biz", getBiz());
            qdata.put("tk", getTuid());
            qdata.put("app_version", Integer.toString(AppUtil.getVersionCode()));
            qdata.put("biz_version", "0.0.0.1");
            qdata.put("token", getToken());
            qdata.put("network", NetworkUtil.getNetworkType(context));
            qdata.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            return null;
        }

        // The JSON is encrypted keyed to the application's package name, then Base64-encoded on
        // one line with NO_WRAP to be sent as the "qdata" parameter.
        byte[] encrypted = InnoSecureUtils.secureSo(App.getApplication(), qdata.toString(), App.getApplication().getPackageName());
        if (encrypted == null) {
            Log.e("UploadFileManager", "inno secure failed");
            return null;
        }
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private void requestToken(Context context, boolean forceUpdate) {

        // If a request is already in flight, nothing is sent. The caller's path is already queued
        // and is uploaded when that request returns.
        if (requesting.compareAndSet(false, true)) {

            // Only the caller that won the flag builds qdata and sends the request.
            String qdata = buildQData(context);
            if (qdata == null) {
                // The flag is cleared before the queue is failed, so a later upload can try again.
                requesting.getAndSet(false);
                failPending(9);
            } else {
                // Request code 200010 is what onResult checks to recognise the token reply, and
                // this instance receives that reply.
                ApiRequests.request(
                        context,
                        200010,
                        NameValueUtils.create().add("app_id", getAppId()).
                                add("qdata", qdata).
                                build(),
                        this,
                        forceUpdate
                );
            }
        }
    }

    @Override
    public void onResult(boolean success, int errcode, int requestCode, String errMsg, Object model) {

        // Cleared first, whatever the outcome, so the next uploadFile can start a new request.
        requesting.getAndSet(false);

        if (success && errcode == 0) {

            // A successful reply with any other request code is ignored and leaves the queue as it
            // is.
            if (requestCode == 200010) {

                tokenModel = (UploadImageTokenModel) model;

                if (tokenModel == null) {
                    failPending(8);
                } else if (!tokenModel.isValidResponse()) {
                    failPending(5);
                } else {

                    // create the OSS client with the new credential
                    initOssClient();

                    // upload the images queued while waiting for the credential
                    synchronized (UploadFileManager.class) {

                        if (pendingPaths != null && !pendingPaths.isEmpty()) {
                            for (Map.Entry<String, UploadFileManager> pending : pendingPaths) {
                                // Each path is put through the manager that queued it, so its
                                // result reaches that instance's callback and not this one's.
                                pending.getValue().putObject(
                                        pending.getKey(),
                                        tokenModel.getBucketName()
                                );
                            }
                            // Cleared under the same lock, so a path queued during the loop cannot
                            // be lost between iteration and clear.
                            pendingPaths.clear();
                        }
                    }
                }
            }
        } else {
            // Any failed or nonzero reply fails every queued path with 5, including paths queued
            // by other instances.
            failPending(5);
        }
    }

    private void initOssClient() {

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                tokenModel.getAccessKeyId(),
                tokenModel.getAccessKeySecret(),
                tokenModel.getSecurityToken()
        );

        Context context = BridgeAccess.getContext();
        if (context == null) {
            // Without a context only this instance's callback hears error 2, and ossClient keeps
            // its earlier value.
            notifyResult(null, 2);
        } else {
            ossClient = new OSSClient(context, tokenModel.getEndPoint(), credentialProvider);
        }
    }

    private String compressImage(String path, int quality) {

        // A missing file gives null, which uploadFile reports as error 3.
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        // Size in whole KB, rounded down by integer division.
        long length = file.length() / 1024;
        final int COMPRESS_SIZE_LIMIT = 150;
        final boolean shouldCompressByQuality = quality > 0 && quality < 100;
        // The file is decoded and rescaled when it exceeds 150 KB or when a quality from 1 to 99
        // is asked for; otherwise the original path is returned unchanged.
        if (length > COMPRESS_SIZE_LIMIT || shouldCompressByQuality) {
            Bitmap original = BitmapFactory.decodeFile(path);
            if (original == null) return null;

            // Dividing both sides by the square root of the size ratio scales the pixel count by
            // about that ratio. A 600 KB file gives sqrt(4) = 2, so a 4000x3000 image becomes
            // 2000x1500, a quarter of the pixels.
            double downScaleFactor = Math.sqrt(length / (double) COMPRESS_SIZE_LIMIT);
            if (shouldCompressByQuality) {
                // A quality in range overrides the size factor. Quality 25 gives sqrt(100/25) = 2,
                // the same halving of each side.
                downScaleFactor = Math.sqrt(100.0 / quality);
            }

            Bitmap bitmapResized = Bitmap.createScaledBitmap(
                    original,
                    (int) Math.floor(original.getWidth() / downScaleFactor),
                    (int) Math.floor(original.getHeight() / downScaleFactor),
                    true
            );
            // The resized bitmap is saved in the temp directory under a timestamp-based name at
            // quality 100, and that file's path is returned in place of the original.
            file = BitmapUtils.saveBitmap(
                    bitmapResized,
                    WebViewConstants.tempDir,
                    System.currentTimeMillis() + "_jpg",
                    100
            );

            original.recycle();
        }

        return file.getAbsolutePath();
    }

    private void putObject(String path, String bucketName) {

        // The counter is incremented before use, so a counter at 3 gives the token's file name
        // plus "4.jpg".
        final String fileName = tokenModel.getFileName() + fileIndex.addAndGet(1) + ".jpg";
		PutObjectRequest putObjectRequest = new PutObjectRequest(
                bucketName,
				fileName,
				path
		);

        // The public URL is derived from the token's file domain and the object name, not from the
        // OSS result.
        final String url = tokenModel.getFileDomain() + "/" + fileName;

		// With no client the request is not sent and no callback follows.
		if (ossClient != null) {
            ossClient.asyncPutObject(
                    putObjectRequest,
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            onPutSuccess(request, result);
                        }

                        @Override
                        public void onFailure(
                                PutObjectRequest request,
                                ClientException clientException,
                                ServiceException serviceException
                        ) {
                            onPutFailed(request, clientException, serviceException);
                        }

                        public void onPutSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The URL built before the request is passed on; the result object is
                            // not used.
                            notifyResult(url, 0);
                        }

                        public void onPutFailed(
                                PutObjectRequest request,
                                ClientException clientException,
                                ServiceException serviceException
                        ) {
                            // The callback hears error 6 first; the exception details are then
                            // only logged.
                            notifyResult(null, 6);

                            if (clientException != null) {
                                // local cause
                                clientException.printStackTrace();
                            }

                            if (serviceException != null) {
                                // remote cause
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    }
            );
		}
	}

    private boolean canUploadDirectly() {
        // Needs a client, an unexpired token and a counter below Integer.MAX_VALUE. At that value
        // the counter is reset to 0 and false is returned, so the upload goes through a new token
        // request.
        return ossClient != null &&
                tokenModel != null &&
                !tokenModel.isExpired() &&
                !fileIndex.compareAndSet(Integer.MAX_VALUE, 0);
    }

    private boolean uploadFile(String path, boolean forceUpdate) {

        Context context = BridgeAccess.getContext();
        // Error 2 for no context and error 3 for a null path; both return false.
        if (context == null) {
            notifyResult(null, 2);
        } else if (path == null) {
            MsgUtils.showMessage(context, "文件读取失败", MsgUtils.Type.ERROR);
            notifyResult(null, 3);
        } else {
            // Checked once without the lock for the common case, then again under it, so a token
            // that arrives between the two checks is used instead of queueing.
            if (canUploadDirectly()) {

                // upload image if OSS credential exist
                putObject(path, tokenModel.getBucketName());
            } else {

                synchronized (UploadFileManager.class) {
                    if (canUploadDirectly()) {
                        putObject(path, tokenModel.getBucketName());
                    } else {

                        if (pendingPaths == null) {
                            pendingPaths = new ArrayList<>();
                        }

                        // The entry keeps this instance so that onResult and failPending can
                        // report to its callback.
                        pendingPaths.add(new AbstractMap.SimpleEntry<>(path, this));

                        // retrieve OSS credential
                        requestToken(context, forceUpdate);
                    }
                }
            }
            // true means the upload was started or queued, not that it worked; the outcome comes
            // later through the callback.
            return true;
        }

        // Reached only after the callback has already been told error 2 or 3.
        return false;
    }

    public boolean uploadImage(String path, int quality) {

        // A null from compressImage, for a missing or undecodable file, becomes error 3 in
        // uploadFile; forceUpdate is true on this path.
        return uploadFile(compressImage(path, quality), true);
    }
}
