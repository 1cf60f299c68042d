package cn.org.bjca.sctelecom;

import android.content.Context;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.UI.ProgressDialogTask;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.transport.HttpUtil;

/**
 * Checks connectivity off the UI thread, then on the UI thread either loads the selected
 * operator's record and opens the main screen, or shows an alert for the failure kind.
 */
final class NetworkCheckTask extends ProgressDialogTask {

	private final int resultUnstable;
	private final int resultOk;
	private final int resultUnavailable;
	private final int resultException;

	final LoginButtonClickListener owner;

	NetworkCheckTask(LoginButtonClickListener listener, Context context,
			String title, String message) {
		super(context, title, message, true, false);
		this.owner = listener;
		// These values must match the literal case labels in onPostExecute: 1 ok, 2 unstable, 4
		// unavailable, 3 exception.
		resultOk = 1;
		resultUnstable = 2;
		resultUnavailable = 4;
		resultException = 3;
	}

	private Integer checkNetwork() {
		try {
			float answered = HttpUtil
					.testNetworkSync(owner.activity.activity);

			// The test value is the share of the ten pings answered: none counts as unavailable,
			// and some but not all as unstable.
			if (answered < 0.1F) {
				return resultUnavailable;
			}
			if (answered < 0.9) {
				return resultUnstable;
			}
		} catch (Exception e) {
			// 有异常返回3
			e.printStackTrace();
			// Any failure inside the test maps to code 3 rather than escaping the background
			// thread.
			return resultException;
		}
		return resultOk;
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		return checkNetwork();
	}

	@Override
	public final void destroyThread() {
	}

	/*
	 * called in UI thread , @result is the return from call checkNetwork,
	 * determining and calling next step
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// The cast assumes doInBackground always returns an Integer, which checkNetwork
		// guarantees.
		switch ((Integer) result) {
		case 1:
			OperatorRecords records = OperatorRecords
					.getInstance(owner.activity.activity);
			int itemIndex = owner.activity.operatorSpinner
					.getSelectedItemPosition();
			// Spinner positions are zero-based but records are keyed from 1, so position 0 loads
			// record 1.
			byte[] fields = records
					.loadBytes("db_record", itemIndex + 1);
			// A missing record clears the cached fields to null instead of keeping the previous
			// operator's.
			OperatorRecords.setCachedFields(fields != null ? new String(
					fields) : null);
			// The zero-based position is saved here, not the record key.
			records.saveIndex(itemIndex);
			LoginActivity.openMainActivity(owner.activity);
			break;
		case 2:
			// Only the unstable case offers a retry; codes 4 and 3 show a plain message.
			CustomDialogFragment
					.getInstance()
					.showAlertDialog(
							owner.activity.activity,
							owner.activity
									.getString(R.string.alert_message_network_unstable),
							new RetryClickListener(this),
							null, true);
			break;
		case 4:
			CustomDialogFragment
					.getInstance()
					.showMessageDialog(
							owner.activity.activity,
							owner.activity
									.getString(R.string.alert_message_exception)
									+ owner.activity
											.getString(R.string.alert_message_network_unavailable),
							null);
			break;
		case 3:
			CustomDialogFragment
					.getInstance()
					.showMessageDialog(
							owner.activity.activity,
							owner.activity
									.getString(R.string.alert_message_exception)
									+ owner.activity
											.getString(R.string.ec_login_exception),
							null);
			break;
		default:
			break;
		}
		super.onPostExecute(result);
	}
}
