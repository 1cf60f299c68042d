package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class CancelClickListener extends DialogClickListener {

	final MainHandler2 handler;
	
	CancelClickListener(MainHandler2 mainHandler2) {
		handler = mainHandler2;
	}
	
	@Override
	public final void onClick(View v) {
		// Undoes the pause from the 257 message so cancelling resumes playback.
		handler.activity.mediaController.resume();
		super.onClick(v);
	}
}
