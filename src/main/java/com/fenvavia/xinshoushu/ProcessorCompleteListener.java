/*
 * Handles the end of an image-signing run from SignatureSession.generateImage. On success it
 * copies the processor's bitmap into the current SignObject, gives the callback an immutable
 * ARGB_8888 copy, releases the processor and the generating flag, then starts a save. On close it
 * only releases them.
 */
package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.SignListener;

final class ProcessorCompleteListener implements SignListener {
	final SignatureSession owner;

	ProcessorCompleteListener(SignatureSession owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancelled() {
	}

	@Override
	public final void onClosed() {
		this.owner.processor = null;
		SignatureSession.clearGeneratingFlag(this.owner);
	}

	@Override
	public final void onSigned() {
		if (this.owner.processor != null) {
			this.owner.current.bitmap = this.owner.processor.getBitmap();
			if (this.owner.callback != null) {
				this.owner.callback.onBitmapReady(
						this.owner.current.bitmap.copy(Bitmap.Config.ARGB_8888, false));
			}
			SignatureSession.clearProcessor(this.owner);
			SignatureSession.clearGeneratingFlag(this.owner);
			SignatureSession.saveIfNeeded(this.owner);
		}
	}
}
