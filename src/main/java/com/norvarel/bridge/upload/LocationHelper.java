/*
 * Answers a location request with a PositionInfo built from the most accurate last known fix and
 * delivers it to one static callback. setPositionCallback must run first, because requestLocation
 * and onPermissionResult call positionCallback directly. When neither location permission is held,
 * requestLocation asks for both with request code 1001 and returns without calling back. The
 * answer reaches this class only when the activity forwards it to onPermissionResult, which
 * retries the lookup or reports error -2.
 */
package com.norvarel.bridge.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;

import java.util.List;

public class LocationHelper {

    /**
     * Shared by all calls. Each setPositionCallback replaces the previous callback.
     */
    private static ActionCallback<ApiResponse.PositionInfo> positionCallback;

    /**
     * Checks every provider, enabled or not, and keeps the fix with the smallest accuracy radius.
     * A GPS fix at 12 m beats a network fix at 40 m. It returns null when no provider has a cached
     * fix, and no new fix is requested.
     */
    private static Location findLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                if (bestLocation == null) {
                    bestLocation = location;
                } else {
                    if (location.getAccuracy() < bestLocation.getAccuracy())
                        bestLocation = location;
                }
            }
        }

        return bestLocation;
    }

    public static void requestLocation(Activity activity) {
        ApiResponse.PositionInfo result = new ApiResponse.PositionInfo();
        // Holding either fine or coarse permission is enough to go ahead.
        if (!DeviceUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && !DeviceUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            DeviceUtils.requestPermissions(activity, 1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        } else {
            Location location = findLastKnownLocation(activity);
            if (location == null) {
                // Error -1 means no provider had a cached fix.
                result.errorInfo = new ApiResponse.ErrorInfo();
                result.errorInfo.errorCode = -1;
                result.errorInfo.errorMsg = "\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25";
                positionCallback.action(result);
                return;
            }

            result.coordInfo = new ApiResponse.CoordInfo();
            result.coordInfo.lat = String.valueOf(location.getLatitude());
            result.coordInfo.lon = String.valueOf(location.getLongitude());
            result.coordInfo.speed = String.valueOf(location.getSpeed());
            result.coordInfo.accuracy = String.valueOf(location.getAccuracy());
            result.coordInfo.altitudeAccuracy = String.valueOf(location.getAccuracy());
            // The timestamp records when this call ran, not when the fix was taken.
            result.timestamp = System.currentTimeMillis();

            positionCallback.action(result);
        }

    }

    /**
     * Request codes other than 1001 are ignored. An empty grantResults, as when the request is
     * cancelled, takes the denied path: error -2 and a toast.
     */
    public static void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ApiResponse.PositionInfo result = new ApiResponse.PositionInfo();

        switch (requestCode) {
            case 1001:
                // The results follow the request order: fine location, then coarse. When either is
                // granted, requestLocation runs again and now passes the permission check.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    requestLocation(activity);
                } else {
                    Toast.makeText(activity, "\u6ca1\u6709\u5b9a\u4f4d\u6743\u9650", Toast.LENGTH_SHORT).show();

                    result.errorInfo = new ApiResponse.ErrorInfo();
                    result.errorInfo.errorCode = -2;
                    result.errorInfo.errorMsg = "\u6ca1\u6709\u5b9a\u4f4d\u6743\u9650";

                    positionCallback.action(result);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Takes a raw ActionCallback. It must accept ApiResponse.PositionInfo.
     */
    public static void setPositionCallback(ActionCallback callback) {
        positionCallback = callback;
    }
}
