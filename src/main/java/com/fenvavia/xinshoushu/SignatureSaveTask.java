/*
 * Stores a session's signature data through SignatureStore on the thread started by
 * SignatureSession.saveIfNeeded. Each SignObject has its bitmap encoded, is turned into JSON by
 * Gson and is encrypted with the session key's bytes before being saved under the "_signature"
 * name. Extras, and the variables string with the pen colour, are saved as plain JSON under
 * "_extras" and "_variables".
 */
package com.fenvavia.xinshoushu;

import com.google.gson.Gson;
import com.fenvavia.xinshoushu.signature.SignObject;
import com.fenvavia.xinshoushu.signature.SignVariables;
import com.fenvavia.xinshoushu.storage.SignatureStore;
import com.fenvavia.xinshoushu.utils.EncryptEngine;

final class SignatureSaveTask implements Runnable {
	final SignatureSession owner;

	SignatureSaveTask(SignatureSession owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			SignatureStore store = SignatureStore.getInstance(this.owner.context);
			Gson gson = new Gson();
			store.verify(this.owner.fileName);
			String json;
			for (int i = 0; i < this.owner.signObjects.size(); i++) {
				SignObject signObject = (SignObject) this.owner.signObjects.get(i);
				if (signObject.bitmap != null) {
					signObject.encodeBitmap();
				}
				byte[] encryText = EncryptEngine.encrypt(gson.toJson(signObject).getBytes(),
						this.owner.key.getBytes());
				store.save(this.owner.fileName + "_signature", encryText);
			}
			for (int i = 0; i < this.owner.extras.size(); i++) {
				json = gson.toJson(this.owner.extras.get(i));
				store.save(this.owner.fileName + "_extras", json.getBytes());
			}
			SignVariables signVariables = new SignVariables();
			signVariables.variables = this.owner.variables;
			signVariables.color = this.owner.config.getColor();
			json = gson.toJson(signVariables);
			store.save(this.owner.fileName + "_variables", json.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
