/*
 * Copies two boolean settings into the preferences object held since construction whenever they
 * change in the watched preferences; any other key is ignored.
 */
package cn.org.bjca.sctelecom;

import android.content.SharedPreferences;

final class ConfigPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final BjcaConfig config;
    private final SharedPreferences preferences;

    ConfigPreferenceListener(BjcaConfig config, SharedPreferences sharedPreferences) {
        this.config = config;
        this.preferences = sharedPreferences;
    }

    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SharedPreferences.Editor editor;
        if (key.equals("checkUpdate")) {
            // A missing checkUpdate reads as false and a missing checkRunService as true. commit
            // writes synchronously, and the success flag it returns is dropped.
            editor = this.preferences.edit();
            editor.putBoolean("checkUpdate", sharedPreferences.getBoolean("checkUpdate", false)).commit();
        } else if (key.equals("checkRunService")) {
            editor = this.preferences.edit();
            editor.putBoolean("checkRunService", sharedPreferences.getBoolean("checkRunService", true)).commit();
        }
    }
}
