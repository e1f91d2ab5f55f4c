/*
 * Robolectric tests that start the gimAssist activity and check what it sets up: the stop and
 * view-point tables, the consent dialog, ad start-up and banner size per screen, the start
 * vibration, the permission flow, the provider choice, the menu and the settings screen. Most
 * tests go through start(), which grants fine location and sets the enabled providers before the
 * activity is built, since the activity reads both during setup. Results are read through
 * Robolectric shadows and through the layout params that the stub banner view sets.
 */
package com.a885.osight.trainTravel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.BannerView;
import adsinit.AdsSettingManager;
import app.route.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, banner, permissions and providers, menu and settings of the app. */
@RunWith(RobolectricTestRunner.class)
public class GimAssistTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow is where providers are switched on and off, and where the activity's location
     * listeners are looked up.
     */
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * setup() runs the activity through create, start, resume and visible, so the dialog, banner
     * and listener exist when it returns; granting afterwards would be too late, as the permission
     * test shows.
     */
    private gimAssist start(boolean gps, boolean network) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        return Robolectric.buildActivity(gimAssist.class).setup().get();
    }

    private String text(gimAssist activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startSetsStationsViewPointsDialogAdsAndVibration() {
        gimAssist activity = start(true, true);

        assertEquals(104, activity.trip.stops.length);
        assertEquals("Tokyo", activity.trip.getStopName(0));
        assertEquals("Nagasaki", activity.trip.getStopName(97));
        assertEquals(5, activity.trip.checkpoints.length);
        assertEquals("Himeji Castle", activity.trip.checkpoints[4].nameEn);

        // The latest dialog is expected to be the consent dialog raised during setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.titlehttp), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.agree), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts the dismissal to the main looper, which Robolectric leaves paused, so
        // the looper is idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The stub manager sets initialized only in initialize, so this shows the activity reached
        // that call.
        assertTrue(AdsSettingManager.getInstance().initialized);
        LinearLayout slot = activity.findViewById(R.id.adrayout);
        assertTrue(slot.getChildAt(0) instanceof BannerView);

        // The pattern the start vibration hands to the vibrator must be this same array.
        assertEquals(595, activity.vibrationPattern[1]);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(activity.vibrationPattern, shadowOf(vibrator).getPattern());

        assertEquals("Current\nkm/h", text(activity, R.id.localSpeedLabel));
        assertEquals("Max\nkm/h", text(activity, R.id.trainVSpeedLabel));
        assertEquals("----", text(activity, R.id.lblStatus));
    }

    @Test
    public void adsStartIsSkippedWhileAnotherStartIsRunning() {
        AdsSettingManager ads = AdsSettingManager.getInstance();
        // Mimics a start already under way; the activity must then skip initialising, so
        // initialized stays false.
        ads.initialized = false;
        ads.initializing = true;
        start(true, true);
        assertFalse(ads.initialized);
        // Cleared so that later starts sharing this singleton are not skipped.
        ads.initializing = false;
    }

    /**
     * The stub view sets pixels as dp times density, rounded, so dividing by density and rounding
     * gives back the dp size the activity chose.
     */
    private int bannerHeightDp(gimAssist activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(activity.adView.getLayoutParams().height / density);
    }

    @Test
    public void bannerOnDefaultScreenIs320x50() {
        gimAssist activity = start(true, true);
        assertEquals(320, Math.round(activity.adView.getLayoutParams().width
                / activity.getResources().getDisplayMetrics().density));
        assertEquals(50, bannerHeightDp(activity));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void bannerBetween433And526IsFixedAt68() {
        // 480 dp wide falls in the 433 to 526 band, which takes a fixed 68 dp.
        assertEquals(68, bannerHeightDp(start(true, true)));
    }

    @Test
    @Config(qualifiers = "w600dp-h1000dp")
    public void bannerBetween527And632Scales468x60() {
        // 600 dp scales the 468 by 60 banner: 60 × 600 / 468 = 76.9, which rounds to 77.
        assertEquals(77, bannerHeightDp(start(true, true)));
    }

    @Test
    @Config(qualifiers = "w640dp-h1000dp")
    public void bannerBetween633And655IsFixedAt81() {
        assertEquals(81, bannerHeightDp(start(true, true)));
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp")
    public void bannerIsCappedAt15PercentOfTheScreenHeight() {
        // 15% of the 400 dp height is 60 dp, which becomes the height.
        assertEquals(60, bannerHeightDp(start(true, true)));
    }

    @Test
    @Config(qualifiers = "w1000dp-h1000dp")
    public void bannerIsCappedAt90Dp() {
        // 15% of 1000 dp is 150, which is over the 90 dp ceiling.
        assertEquals(90, bannerHeightDp(start(true, true)));
    }

    @Test
    @Config(qualifiers = "w400dp-h300dp")
    public void bannerIsAtLeast50Dp() {
        // 15% of the 300 dp height is 45, which is under the 50 dp floor.
        assertEquals(50, bannerHeightDp(start(true, true)));
    }

    @Test
    public void withoutPermissionItIsAskedForAndTheAnswerDecides() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Unlike start(), this test grants no permission, so setup ends in a permission request
        // and registers no listener.
        gimAssist activity = Robolectric.buildActivity(gimAssist.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1985, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // The result callback is called directly, as the system would call it after the prompt; a
        // double denial leaves the activity without updates.
        activity.onRequestPermissionsResult(1985, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // The permission is granted in the shadow first, so the app really holds it when the
        // granted answer arrives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1985, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(activity));

        // Updates are removed first, so the next check passes only if this mixed answer registers
        // the activity again.
        lm.removeUpdates(activity);
        activity.onRequestPermissionsResult(1985, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(activity));
    }

    @Test
    public void gpsIsPreferredThenNetworkThenTheSettingsScreen() {
        gimAssist gps = start(true, true);
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(gps));
        // A destroyed activity must have left every provider's listener list.
        ActivityController<gimAssist> closed = Robolectric.buildActivity(gimAssist.class).setup().destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(closed.get()));

        // Each check looks for its own activity instance, so listeners left by earlier activities
        // in this test do not interfere.
        gimAssist network = start(false, true);
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(network));
        assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(network));

        gimAssist neither = start(false, false);
        // With both providers off, the user is sent to the system location settings instead.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(neither).getNextStartedActivity().getAction());
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(neither));
    }

    @Test
    public void menuOpensSettingsAndPrivacyPolicy() {
        gimAssist activity = start(true, true);
        // getNextStartedActivity takes each intent off the shadow's queue, so the link check sees
        // only the second intent.
        shadowOf(activity).clickMenuItem(R.id.setting);
        assertEquals(AppPreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.link);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://maker.example/privacy-policy", link.getDataString());
    }

    @Test
    public void settingsScreenShowsVibrationSwitchOnByDefault() {
        AppPreferenceActivity settings = Robolectric.buildActivity(AppPreferenceActivity.class).setup().get();
        // The fragment is found in the content container that AppPreferenceActivity fills with
        // replace.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        SwitchPreference vibration = (SwitchPreference) fragment.findPreference("viewPointVibration_key");
        // This test stores no value, so this reads the switch's default.
        assertTrue(vibration.isChecked());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
