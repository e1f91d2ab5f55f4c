/*
 * Shows the settings fragment as the whole window content; replace rather than add means a
 * recreated activity still ends up holding a single fragment there.
 */
package com.a885.osight.trainTravel;

import android.app.Activity;
import android.os.Bundle;

import app.route.SettingsFragment;

/**
 * The settings screen opened from the options menu. It shows SettingsFragment.
 */
public class AppPreferenceActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
