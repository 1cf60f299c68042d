package cn.org.bjca.sctelecom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;

import cn.org.bjca.sctelecom.modules.transport.HttpUtil;

public class BjcaConfig extends PreferenceActivity {

    // 外置存储器上的资源目录
    public static final String resourcesPath = Environment.getExternalStorageDirectory()
            + "/AnySign/Resources/";

    /**
     * Both ad folders hang off resourcesPath, which is fixed from external storage when the class
     * loads.
     */
    public static final String picAdPath = resourcesPath + "PicAd/";
    public static final String videoAdPath = resourcesPath + "VideoAd/";
    private BjcaConfig self = this;

    // 广告类型列表
    private ListPreference adPreference;

    // Preferences hold their change listeners weakly, so the screen keeps its own.
    private ConfigPreferenceListener preferenceListener;

    /**
     * Converts a DP size to a pixel size
     *
     * @param activity
     * @param dp       The DP size you wanna change
     * @return The pixel size
     */
    public static int dpToPixels(Activity activity, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi / DENSITY_DEFAULT (160) is the scale from dp to px. For example, 10 dp at 320
        // dpi gives 20 px, and 3 dp at 240 dpi gives 4.5, which the int cast truncates to 4.
        return (int) (dp * (metrics.densityDpi / (double) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static Intent wifiSettingsIntent() {
        return new Intent(Settings.ACTION_WIFI_SETTINGS);
    }

    /**
     * A key that was never stored reads as false.
     */
    public static boolean getBooleanPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference XML must be inflated first, or the findPreference call below finds
        // nothing and adPreference stays null.
        addPreferencesFromResource(R.xml.settings);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Get a reference to the "listAd" preference in the layout xml
        adPreference = (ListPreference) getPreferenceScreen().findPreference("listAd");

        // Add a listener to listen the change on this preference
        adPreference.setOnPreferenceChangeListener(new AdTypeChangeListener(this));


        //設置一個監聽器來監聽 SharedPreferences 項目的變化
        preferenceListener = new ConfigPreferenceListener(this, sharedPreferences);
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    @SuppressWarnings("deprecation")
    // Returns true if the click was handled, false if not.
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Both handled keys still fall through to super, so the click is never reported as
        // consumed here.
        if (preference.getKey().equals("about")) {
            Dialog dialog = new Dialog(self);
            ImageView imageView = new ImageView(self);
            imageView.setImageDrawable(self.getResources().getDrawable(R.drawable.about));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent background: only the image shows and there is no dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.getWindow().setContentView(imageView);
        } else if (preference.getKey().equals("testNetwork")) {
            HttpUtil.testNetwork(self);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        // A missing value counts as "picture", and any value other than "picture" is labelled as
        // video.
        String adType = sharedPreferences.getString("listAd", "picture");
        // Set preference summary displayed.
        adPreference.setSummary(adType.equals("picture") ? "图片" : "视频");
    }

}
