/*
 * Receives the result of a BitmapGenerator run started by SignatureSession.generateBitmap and
 * writes it back into the session's shared fields. On success it stores the bitmap, caches the
 * pages, forwards the tag, notifies the callback and saves. On success or close it clears the
 * generator and the generating flag, so generate can run again.
 */
package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.SignListener;

final class GeneratorCompleteListener implements SignListener {
	final SignatureSession owner;

	GeneratorCompleteListener(SignatureSession owner) {
		this.owner = owner;
	}

	@Override
	public final void onSigned() {
		if (this.owner.generator != null) {
			if (this.owner.current != null) {
				this.owner.current.bitmap = this.owner.generator.getBitmap();
				// Caching the pages under the current dataType lets a later generateBitmap call
				// for the same dataType pass them to its new BitmapGenerator.
				this.owner.cachedPages.put(this.owner.current.dataType,
						this.owner.generator.getPages());
				this.owner.config.setTag(this.owner.generator.getTag());
				if (this.owner.callback != null) {
					this.owner.callback.onBitmapReady(
							this.owner.current.bitmap.copy(Bitmap.Config.ARGB_8888, false));
				}
				SignatureSession.saveIfNeeded(this.owner);
				SignatureSession.clearGenerator(this.owner);
				SignatureSession.clearGeneratingFlag(this.owner);
			}
		}
	}

	@Override
	public final void onClosed() {
		SignatureSession.clearGenerator(this.owner);
		SignatureSession.clearGeneratingFlag(this.owner);
	}

	@Override
	public final void onCancelled() {
	}
}
