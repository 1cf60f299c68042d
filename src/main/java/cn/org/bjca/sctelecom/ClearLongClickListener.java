/*
 * A long press opens a confirmation alert whose confirm listener is a ClearClickListener holding
 * this object. Returning false reports the long press as not consumed.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;

final class ClearLongClickListener implements View.OnLongClickListener {

	final MainActivity activity;

	ClearLongClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final boolean onLongClick(View v) {
		CustomDialogFragment.getInstance().showAlertDialog(activity.activity,
				"删除所有手写批示吗？", new ClearClickListener(this), null, true);
		return false;
	}
}
