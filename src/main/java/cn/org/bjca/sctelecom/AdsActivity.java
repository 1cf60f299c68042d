package cn.org.bjca.sctelecom;

import android.app.Activity;

/**
 * Adds nothing to a plain Activity and overrides no lifecycle method.
 */
public class AdsActivity extends Activity {
}
