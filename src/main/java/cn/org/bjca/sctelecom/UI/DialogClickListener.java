/*
 * Base click handler that dismisses the dialog given to setDialog; with no dialog set, a click
 * does nothing.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;
import android.view.View;

public class DialogClickListener implements View.OnClickListener {

	private Dialog dialog;
	
	public final void setDialog(Dialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {

		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
