package cn.org.bjca.sctelecom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.service.PollingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login screen. The operator spinner lists bound operator ids. Binding a new operator happens
 * through a barcode scan whose result arrives in onActivityResult.
 */
public class LoginActivity extends android.app.Activity {
    // 下拉菜单名：重新绑定、网络测试
    static final String[] menuItems = {"重新绑定", "网络测试"};
    // 操作员列表
    private static ArrayList operators;
    ImageButton loginButton;
    Spinner operatorSpinner;
    String selectedOperator;
    Activity activity = LoginActivity.this;
    private ArrayAdapter operatorAdapter;
    private Dialog alertDialog;

    static void startScanner(LoginActivity loginActivity) {
        try {
            // Request code 0 must match the check in onActivityResult. If no activity handles the
            // action, nothing is shown.
            loginActivity.startActivityForResult(new Intent("cn.org.bjca.barcode.SCAN"), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every resume, so an operator bound while away shows up. The selection comes from the
     * stored index.
     */
    final void loadOperators() {
        operators = OperatorRecords.getInstance(activity).listOperIds();
        operatorSpinner.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, operators));
        if (operators == null) {
            operatorSpinner.setEnabled(false);
        } else {
            operatorSpinner.setEnabled(true);
            operatorSpinner.setSelection(OperatorRecords.getInstance(activity).getIndex(), true);
        }
    }

    static void stopPollingService(LoginActivity loginActivity) {
        Intent intent = new Intent();
        intent.setClass(loginActivity.activity, PollingService.class);
        loginActivity.stopService(intent);
        System.gc();
    }

    /**
     * NEW_TASK starts MainActivity, and finishing the login screen drops it from the back stack.
     */
    static void openMainActivity(LoginActivity loginActivity) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(loginActivity.activity, MainActivity.class);
        loginActivity.startActivity(intent);
        loginActivity.activity.finish();
    }

    @Override
    public void finish() {
        if (alertDialog != null && alertDialog.isShowing()) {
            // 防止窗口泄漏（WindowLeaked）
            alertDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                boolean isValidRecord = false;
                if (contents != null && contents.length() != 0) {
                    // A record needs exactly three '|'-separated fields. "a|b|c" and "a||c" pass.
                    // "a|b|" fails, because split drops trailing empty strings and leaves two
                    // fields.
                    List<String> fields = Arrays.asList(contents.split("\\|"));
                    if (fields.size() == 3) {
                        isValidRecord = true;
                    }
                }
                if (isValidRecord) {
                    // The saved record's result is cast to int, and one less is stored as the
                    // spinner index, so a result of 3 stores 2.
                    int index = (int) OperatorRecords.getInstance(activity).saveRecord(contents);
                    //Make the new item selected in the spinner.
                    OperatorRecords.getInstance(activity).saveIndex(index - 1);
                    // Show an alert window for info.
                    // Auto-dismisses after 3000 ms. Keeping it in alertDialog lets finish()
                    // dismiss it if it is still showing.
                    alertDialog = CustomDialogFragment.getInstance().showTimedDialog(activity, new DismissListener(this), 3000, getString(R.string.alert_message_bound_success), false);
                } else {
                    alertDialog = CustomDialogFragment.getInstance().showMessageDialog(activity, getString(R.string.alert_message_bound_failed_badbarcode), null);
                }
            } else if (resultCode == RESULT_CANCELED) {
                alertDialog = CustomDialogFragment.getInstance().showMessageDialog(activity, getString(R.string.alert_message_bound_failed), null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示程序的标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //不显示系统的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature must be requested before setContentView, or the window rejects it.
        setContentView(R.layout.activity_login);
        loginButton = (ImageButton) this.findViewById(R.id.ibt_login);
        ImageButton menuButton = (ImageButton) this.findViewById(R.id.login_ibt_setting);
        operatorSpinner = (Spinner) findViewById(R.id.edit_oper_id);
        operators = OperatorRecords.getInstance(activity).listOperIds();
        operatorAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, operators);
        operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSpinner.setAdapter(operatorAdapter);
        operatorSpinner.setOnItemSelectedListener(new LoginItemSelectedListener(this));
        LoginItemLongClickListener longClickListener = new LoginItemLongClickListener(this);
        operatorSpinner.setOnItemLongClickListener(longClickListener);
        // A Spinner never calls its item long-click listener; a long press on the list itself does.
        operatorSpinner.setOnLongClickListener(longClickListener);

        // This Spinner will be disabled when list is null;
        if (operators == null) {
            operatorSpinner.setEnabled(false);
        } else {
            operatorSpinner.setEnabled(true);
            // onResume calls loadOperators right after this, which rebuilds the adapter and
            // reapplies the stored selection.
            operatorSpinner.setSelection(OperatorRecords.getInstance(activity).getIndex());
        }
        loginButton.setOnClickListener(new LoginButtonClickListener(this));
        menuButton.setOnClickListener(new LoginMenuClickListener(this));
        overridePendingTransition(R.anim.scale_in_from_center, 0);
        // No bound operator id means no operator has been bound yet, so a prompt opens
        // immediately.
        if (OperatorRecords.getInstance(activity).getOperId() == null) {
            alertDialog = CustomDialogFragment.getInstance().showAlertDialog(activity, getString(R.string.alert_message_not_bound),
                    new LoginClickListener(this), new LoginCancelClickListener(this), true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The list is refreshed before super.onResume, including on the return from the scanner.
        loadOperators();
        super.onResume();
    }

}
