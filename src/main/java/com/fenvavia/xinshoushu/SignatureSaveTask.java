package com.fenvavia.xinshoushu;

import com.google.gson.Gson;
import com.fenvavia.xinshoushu.Interface.BitmapCallback;
import com.fenvavia.xinshoushu.signature.SignObject;
import com.fenvavia.xinshoushu.signature.SignVariables;
import com.fenvavia.xinshoushu.storage.SignatureStore;
import com.fenvavia.xinshoushu.utils.EncryptEngine;

/**
 * Runs on its own thread and writes sign objects, extras and variables under names built from
 * fileName.
 */
final class SignatureSaveTask implements Runnable {
	final SignatureSession owner;

	SignatureSaveTask(SignatureSession owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			SignatureStore localsignatureStore = SignatureStore.getInstance(this.owner.context);
			Gson gson = new Gson();
			// fileName is passed to verify before anything is written.
			localsignatureStore.verify(this.owner.fileName);
			String localObject1;
			String str1;
			for (int i = 0; i < this.owner.signObjects.size(); i++) {
				SignObject localSignObject = (SignObject) this.owner.signObjects.get(i);
				// Objects with a bitmap are encoded before serialization; text-only objects are
				// serialized as they are.
				if (localSignObject.bitmap != null) {
					localSignObject.encodeBitmap();
				}
				localObject1 = this.owner.fileName;
				// Sign object JSON is encrypted with the session key bytes. Extras and variables
				// are stored as plain JSON bytes.
				byte[] encryText = EncryptEngine.encrypt(gson.toJson(localSignObject).getBytes(),
						this.owner.key.getBytes());
				localsignatureStore.save(localObject1 + "_signature", encryText);
			}
			for (int i = 0; i < this.owner.extras.size(); i++) {
				localObject1 = this.owner.fileName;
				str1 = gson.toJson(this.owner.extras.get(i));
				localsignatureStore.save(localObject1 + "_extras", str1.getBytes());
			}
			SignVariables localObject = new SignVariables();
			localObject.variables = this.owner.variables;
			localObject.color = this.owner.config.getColor();
			localObject1 = this.owner.fileName;
			str1 = gson.toJson(localObject);
			localsignatureStore.save(localObject1 + "_variables", str1.getBytes());
			if (this.owner.callback != null) {
				BitmapCallback localBitmapCallback = this.owner.callback;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			if (this.owner.callback != null) {
				BitmapCallback localBitmapCallback1 = this.owner.callback;
				return;
			}
		}
	}
}
