/*
 * Shows the advanced settings preference screen, which is inflated from an XML resource when the
 * fragment is created; both constructors leave all setup to the framework.
 */
package app.route;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.a885.osight.trainTravel.R;

// ---------------------------------------------------------------
// 設定画面のフラグメントクラス
//   入口：onCreate() - 設定画面を前面表示する
// ---------------------------------------------------------------
public class SettingsFragment extends PreferenceFragment {
    public SettingsFragment() {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.advanced_settings);
    }

    /**
     * Ignores its argument and acts like the no-argument constructor.
     */
    public SettingsFragment(int i) {}
}
