/*
 * Checks how LocationHelper reports a position. Each test registers a callback through
 * LocationHelper.setPositionCallback that stores the delivered PositionInfo in answer. The test
 * then either calls requestLocation directly or feeds in a permission result, either through the
 * web activity or through LocationHelper.onPermissionResult. The assertions read answer right
 * after the call, without idling a looper, so they depend on the answer having arrived by then.
 */
package com.norvarel.bridge.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * Holds the last PositionInfo the helper delivered. It stays null if no answer came, so a
     * missing answer shows up as a NullPointerException in the assertions.
     */
    private ApiResponse.PositionInfo answer;

    @Before
    public void setUp() {
        answer = null;
        // The callback is registered again before each test so that it writes into this test
        // instance's field rather than into an earlier instance's.
        LocationHelper.setPositionCallback(new ActionCallback<ApiResponse.PositionInfo>() {
            @Override
            public void action(ApiResponse.PositionInfo info) {
                answer = info;
            }
        });
    }

    @Test
    public void grantedLocationAnswersTheBestFix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The two providers get different fixes: network is 31.2/121.5 with 50 m accuracy, GPS is
        // 31.23/121.47 with 5 m. The expected "31.23", "121.47" and "5.0" are the GPS fix, so the
        // 5 m fix is the one reported. "5.0" is how the float 5f prints.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(31.2, 121.5, 50f));
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(31.23, 121.47, 5f));

        LocationHelper.requestLocation(Robolectric.buildActivity(Activity.class).setup().get());

        assertNull(answer.errorInfo);
        assertEquals("31.23", answer.coordInfo.lat);
        assertEquals("121.47", answer.coordInfo.lon);
        assertEquals("5.0", answer.coordInfo.accuracy);
    }

    @Test
    public void refusedPermissionForwardedByTheWebActivityAnswersMinus2() {
        // EXTRA_URL is supplied only so that the activity can be built and set up.
        QX5WebViewActivity activity = Robolectric.buildActivity(QX5WebViewActivity.class,
                new Intent().putExtra(AbstractWebViewActivity.EXTRA_URL, "https://h5.example/map.html")).setup().get();

        // Both permissions are denied under request code 1001, the same code later passed straight
        // to onPermissionResult. The activity forwards this result, and the test expects errorCode
        // -2 with no coordInfo.
        activity.onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(-2, answer.errorInfo.errorCode);
        assertNull(answer.coordInfo);
    }

    @Test
    public void approximateLocationAloneStillAnswersAFix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(31.2, 121.5, 50f));
        // Only coarse location is granted, both in the app's permission state and in the result
        // array (fine DENIED, coarse GRANTED). The helper still answers with the network fix,
        // whose latitude prints as "31.2".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        LocationHelper.onPermissionResult(Robolectric.buildActivity(Activity.class).setup().get(), 1001,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertNull(answer.errorInfo);
        assertEquals("31.2", answer.coordInfo.lat);
    }

    /**
     * Every Location is tagged GPS_PROVIDER, even when it is registered under the network slot.
     * The assertions depend only on latitude, longitude and accuracy.
     */
    private static Location location(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        return location;
    }
}
