/*
 * Robolectric tests that push location fixes through the shadow location manager and check what
 * the gimAssist activity stores and shows: the fix and the distance moved, the nearest and next
 * stops, speeds, fix age, the view-point message and its vibration, the geocoded place name and
 * the Japanese texts. PlaceService stands in for Geocoder across the whole class, returning a
 * fixed place and recording the latitude it was asked for. grantLocation runs before each test so
 * that start() finds permission and GPS ready, and feed() is called once per fix.
 */
package com.a885.osight.trainTravel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVibrator;

/** Fixes fed through the location manager, and what the app's refresh tasks show from them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RefreshTaskTest.PlaceService.class)
public class RefreshTaskTest {
    /** Stands in for the geocoding service: one place for any position but 0,0, which has no list. */
    @Implements(Geocoder.class)
    public static class PlaceService {
        /**
         * It is static, so tests read the last lookup's latitude through the class rather than
         * through a Geocoder instance.
         */
        static double latitude;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            latitude = lat;
            // Only the latitude is tested: an exact zero gives null rather than an empty list,
            // whatever the longitude.
            if (lat == 0) {
                return null;
            }
            Address address = new Address(Locale.US);
            address.setAdminArea("Shizuoka");
            address.setLocality("Atami");
            return Collections.singletonList(address);
        }
    }

    // Odawara station; Odawara Castle, a view point, lies about 626 m away.
    private static final double ODAWARA_LAT = 35.256225, ODAWARA_LON = 139.155772;
    /**
     * The offsets below are added to this latitude; a degree here is about 110.9 km, so +0.027 is
     * about 3.0 km.
     */
    private static final double SHIZUOKA_LAT = 34.971629, SHIZUOKA_LON = 138.388579;

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    private gimAssist activity;

    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void start() {
        activity = Robolectric.buildActivity(gimAssist.class).setup().get();
    }

    /** Feeds one fix taken ageMillis ago, then lets one display refresh run. */
    private void feed(double lat, double lon, float speed, long ageMillis) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Speed is in m/s and the labels show km/h, so 20 reads as 72.0.
        location.setSpeed(speed);
        // Read back as locationState[3].
        location.setAltitude(12);
        // The fix-age label counts from this backdated time, so 3000 ms reads as GPS 3[s].
        location.setTime(System.currentTimeMillis() - ageMillis);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fixIsStoredWithMovementSinceThePreviousOne() {
        start();
        feed(SHIZUOKA_LAT, SHIZUOKA_LON, 20, 0);
        // The first fix has nothing before it, so it has moved 0 m.
        assertEquals(0, activity.locationState[4], 0);
        feed(SHIZUOKA_LAT + 0.01, SHIZUOKA_LON, 30, 0);
        assertEquals(SHIZUOKA_LAT + 0.01, activity.locationState[0], 1e-9);
        assertEquals(SHIZUOKA_LON, activity.locationState[1], 1e-9);
        assertEquals(30, activity.locationState[2], 0);
        assertEquals(12, activity.locationState[3], 0);
        // 0.01 degree of latitude is about 1109 m here, which is the movement between the two
        // fixes.
        assertEquals(1109, activity.locationState[4], 2);
        assertEquals(System.currentTimeMillis(), activity.lastFixTime, 2000);
    }

    @Test
    public void nearestStationIsArrivingThenPassedThenDistances() {
        start();
        // About 2995 m north, shown as 3.0 km and treated as arriving.
        feed(SHIZUOKA_LAT + 0.027, SHIZUOKA_LON, 50, 0);
        assertEquals("We are arriving at", text(R.id.lblStatus));
        assertEquals("Shizuoka", text(R.id.lblStation));
        assertEquals("3.0[km]", text(R.id.lblCurrentDist));

        // About 700 m and then 900 m north: the distance to Shizuoka grows between the two fixes,
        // and the test expects the passed wording.
        feed(SHIZUOKA_LAT + 0.0063, SHIZUOKA_LON, 50, 0);
        feed(SHIZUOKA_LAT + 0.0081, SHIZUOKA_LON, 50, 0);
        assertEquals("Shizuoka", text(R.id.lblStatus));
        assertEquals("passed", text(R.id.lblStation));

        // About 3328 m, shown as 3.3 km; the next stop's distance is compared with
        // trip.distances[1] in km, to within 0.05.
        feed(SHIZUOKA_LAT + 0.03, SHIZUOKA_LON, 50, 0);
        assertEquals("Shizuoka", text(R.id.neartStop));
        assertEquals("3.3[km]", text(R.id.nearestViewPointDistance));
        assertEquals("Shin-Fuji", text(R.id.nearByStop));
        assertEquals(activity.trip.distances[1] / 1000f, Float.parseFloat(
                text(R.id.nearByViewPointDistance).replace("[km]", "")), 0.05f);
    }

    @Test
    public void atStationShowsSpeedsSlowestPassingSpeedAndFixAge() {
        start();
        feed(ODAWARA_LAT, ODAWARA_LON, 20, 3000);
        assertEquals("We are at", text(R.id.lblStatus));
        assertEquals("Odawara", text(R.id.lblStation));
        assertEquals("0.0[km]", text(R.id.lblCurrentDist));
        assertEquals("72.0", text(R.id.lblCurrentSpeed));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.lblCurrentSpeed)).getCurrentTextColor());
        assertEquals("GPS 3[s]", text(R.id.lblTimeStamp));

        // At Odawara the speeds run 20, 10 and 15 m/s: the label shows the latest, 54.0 km/h, the
        // highest is 72.0, and the slowest, 10 m/s, is reported as 36.0 km/h.
        feed(ODAWARA_LAT + 0.0001, ODAWARA_LON, 10, 0);
        feed(ODAWARA_LAT + 0.0002, ODAWARA_LON, 15, 0);
        assertEquals("54.0", text(R.id.lblCurrentSpeed));
        assertEquals("72.0", text(R.id.lblMaxSpeed));
        assertEquals("Odawara was passed in 36.0[km/h]", text(R.id.lblPassSpeed));
    }

    @Test
    public void viewPointVibratesOnFirstEntryOnly() {
        start();
        // start() has already vibrated, so the shadow's record is cleared to isolate the
        // view-point vibration.
        ShadowVibrator.reset();
        feed(ODAWARA_LAT, ODAWARA_LON, 0, 0);
        assertEquals("We are at Odawara Castle626[m]", text(R.id.lblPoint));
        assertArrayEquals(activity.vibrationPattern, shadowOf(vibrator).getPattern());

        // A further refresh with no new fix, still inside the view point, must not vibrate again.
        ShadowVibrator.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(vibrator).getPattern());

        feed(SHIZUOKA_LAT, SHIZUOKA_LON, 0, 0);
        assertEquals("---", text(R.id.lblPoint));
    }

    @Test
    public void vibrationSettingOffSilencesStartAndViewPoint() {
        // commit writes synchronously, so the setting is already off before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("viewPointVibration_key", false).commit();
        start();
        feed(ODAWARA_LAT, ODAWARA_LON, 0, 0);
        assertEquals("We are at Odawara Castle626[m]", text(R.id.lblPoint));
        assertNull(shadowOf(vibrator).getPattern());
    }

    @Test
    public void placeNameOfTheLastFixShowsAfterTheNextGeocoding() {
        start();
        feed(SHIZUOKA_LAT, SHIZUOKA_LON, 0, 0);
        // Nothing is shown right after the first fix, because no lookup has run yet.
        assertEquals("", text(R.id.lblBasics));
        // Main-thread time passes first. Then otherThread's looper, which Robolectric does not run
        // by itself, is drained so the queued lookup runs, and one more refresh shows its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shadowOf(activity.otherThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SHIZUOKA_LAT, PlaceService.latitude, 1e-9);
        // Admin area and locality are joined with no separator.
        assertEquals("ShizuokaAtami", text(R.id.lblBasics));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseLocaleShowsJapaneseTexts() {
        // ja-rJP selects the Japanese resources, so stop names and labels change language.
        start();
        assertEquals("東京", activity.trip.getStopName(0));
        // 10 m/s is 36.0 km/h and the fix is 5 s old; in this locale the station name sits in
        // lblStatus and the distance in lblNextDist.
        feed(ODAWARA_LAT, ODAWARA_LON, 10, 5000);
        assertEquals("小田原", text(R.id.lblStatus));
        assertEquals(app.getString(R.string.current_station), text(R.id.lblStation));
        assertEquals("0.0[km]", text(R.id.lblNextDist));
        assertEquals("小田原駅を36.0[km/h]で通過", text(R.id.lblPassSpeed));
        assertEquals("まもなく小田原城です 626[m]", text(R.id.lblPoint));
        assertEquals("GPS 5秒前", text(R.id.lblTimeStamp));

        // These are the same arriving and passing fixes as in the English test, read here in
        // Japanese.
        feed(SHIZUOKA_LAT + 0.027, SHIZUOKA_LON, 10, 0);
        assertEquals(app.getString(R.string.approaching_station), text(R.id.lblStatus));
        feed(SHIZUOKA_LAT + 0.0063, SHIZUOKA_LON, 10, 0);
        feed(SHIZUOKA_LAT + 0.0081, SHIZUOKA_LON, 10, 0);
        assertEquals("過ぎました", text(R.id.lblStation));
    }
}
