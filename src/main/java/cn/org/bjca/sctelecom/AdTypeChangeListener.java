/*
 * Keeps the ad-type preference's summary in step with a new value: "picture" gets one fixed label
 * and any other value the other, each followed by the shared ad summary string, and the change is
 * always accepted.
 */
package cn.org.bjca.sctelecom;

import android.preference.Preference;

final class AdTypeChangeListener implements Preference.OnPreferenceChangeListener
  {
  final BjcaConfig config;

  AdTypeChangeListener(BjcaConfig config){
      this.config = config;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    preference.setSummary((((String)newValue).equals("picture") ? "图片" : "视频") + config.getString(R.string.preference_summary_ad));

    return true;
  }
}
