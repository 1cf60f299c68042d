/*
 * Confirming clears the handwriting on the main activity's document view, reached through the
 * long-click listener that created this one, then runs the base click handling.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class ClearClickListener extends DialogClickListener {

	final ClearLongClickListener parent;

	ClearClickListener(ClearLongClickListener clearLongClickListener) {
		parent = clearLongClickListener;
	}

	@Override
	public final void onClick(View v) {
		parent.activity.documentView.clearHandwriting();
		super.onClick(v);
	}
}
