package com.quaveza.gcenter.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks runtime permission requests and routes their results to listeners. requestPermissions
 * answers at once when the API is below 23 or nothing is missing; otherwise it stores a Request in
 * REQUEST_MAP under a generated id and either lets a registered dialog listener take over (when it
 * returns true) or calls send. The Activity's permission-result callback must forward to
 * handleResult, which removes the entry and reports either full grant or the rejected names. A
 * dialog listener that takes over must call send itself for the system prompt to appear.
 */
public final class PermissionUtil {
    /**
     * One pending request; send is public so a dialog listener can trigger the system prompt after
     * its own explanation.
     */
    public static class Request {
        private Activity activity;
        private int requestId;
        private String[] permissionsNeeded;
        private OnPermissionListener permissionListener;

        private Request(Activity activity, int requestId, String[] permissionsNeeded, OnPermissionListener permissionListener) {
            this.activity = activity;
            this.requestId = requestId;
            this.permissionsNeeded = permissionsNeeded;
            this.permissionListener = permissionListener;
        }

        private OnPermissionListener getPermissionListener() {
            return permissionListener;
        }

        private String[] getPermissionsNeeded() {
            return permissionsNeeded;
        }

        private int getRequestId() {
            return requestId;
        }

        public Activity getActivity() {
            return activity;
        }

        /**
         * Does nothing below API 23; an exception is dropped, and the entry then stays in
         * REQUEST_MAP because no result comes back.
         */
        public void send() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getActivity().requestPermissions(getPermissionsNeeded(), getRequestId());
                }
            } catch (Exception e) {
                // Ignoring
            }
        }
    }

    public interface OnPermissionDialogListener {
        public boolean showDialog(Activity activity, Request request);
    }

    public interface OnPermissionListener {
        public void gotPermissions(Activity activity);

        public void rejectPermissions(Activity activity, List<String> rejectedPermissions);
    }

    /**
     * Entries are removed only in handleResult, so a request whose result never arrives stays in
     * the map.
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, Request> REQUEST_MAP = new HashMap<>();
    private static int requestId = 1;
    /**
     * Ids run 2, 3, …, 1000, then wrap to 1. A new request that reuses the id of a still-pending
     * one overwrites it in the map.
     */
    private static int genRequestId() {
        requestId++;
        if (requestId > 1000) {
            requestId = 1;
        }
        return requestId;
    }

    private static OnPermissionDialogListener sPermissionDialogListener = null;

    private PermissionUtil() {

    }

    /**
     * Codes not in the map are ignored. For permissions [CAMERA, LOCATION] with results [GRANTED,
     * DENIED], isAllGot ends false and rejected is [LOCATION]. An empty permissions array leaves
     * isAllGot true, so gotPermissions is called.
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_MAP.containsKey(requestCode)) {
            Request request = REQUEST_MAP.get(requestCode);
            REQUEST_MAP.remove(requestCode);
            if (request.getPermissionListener() != null) {
                boolean isAllGot = true;
                List<String> rejectedPermissions = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    isAllGot = grantResults[i] == PackageManager.PERMISSION_GRANTED && isAllGot;
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        rejectedPermissions.add(permissions[i]);
                    }
                }
                if (isAllGot) {
                    request.getPermissionListener().gotPermissions(activity);
                } else {
                    request.getPermissionListener().rejectPermissions(activity, rejectedPermissions);
                }
            }
        }
    }

    /**
     * Returns true below API 23 or for an empty array; otherwise true only if every permission is
     * granted.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                hasPermission = (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) && hasPermission;
            }
        }
        return hasPermission;
    }

    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener listener) {
        Request request = new Request(activity, genRequestId(), permissions, listener);
        // An id has already been used by this point; a null listener or null array ends the call
        // with no callback.
        if (request.getPermissionListener() == null || request.getPermissionsNeeded() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            request.getPermissionListener().gotPermissions(activity);
        } else {
            boolean lackPermission = !hasPermissions(activity, request.getPermissionsNeeded());
            if (lackPermission) {
                REQUEST_MAP.put(request.getRequestId(), request);
                // Short-circuit: showDialog is not called when no dialog listener is set.
                boolean showDialog = sPermissionDialogListener != null && sPermissionDialogListener.showDialog(activity, request);
                if (!showDialog) {
                    request.send();
                }
            } else {
                request.getPermissionListener().gotPermissions(activity);
            }
        }
    }

    public static void setPermissionDialogListener(OnPermissionDialogListener listener) {
        sPermissionDialogListener = listener;
    }
}
