/*
 * Fluent builder over custom_alert_dialog: the constructor inflates the layout and prepares a
 * transparent Dialog that touching outside cannot close, without showing it. The setters fill the
 * title, message and button handlers and return the builder for chaining, and show displays the
 * dialog. Buttons have no handler until setOkListener or setCancelListener is called, so tapping
 * one before that does nothing.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.org.bjca.sctelecom.R;

public final class DialogBuilder {
	
	private View view;
	private ImageButton setBtn;
	private ImageButton cancelBtn;
	private TextView textView;
	private Dialog dialogView;
	private TextView titleView;

	public DialogBuilder(Context context){
			LayoutInflater inflater=LayoutInflater.from(context);
			view=inflater.inflate(R.layout.custom_alert_dialog, null);
			setBtn=(ImageButton)view.findViewById(R.id.custom_dialog_ok);
			cancelBtn=(ImageButton)view.findViewById(R.id.custom_dialog_cancel);
			textView=(TextView)view.findViewById(R.id.custon_dialog_view);
			titleView=(TextView)view.findViewById(R.id.custom_dialog_title);
			dialogView=new Dialog(context, R.style.MyDialog);
			dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogView.setCanceledOnTouchOutside(false);
			dialogView.getWindow().setContentView(view);
	}
	public Dialog show(){
		dialogView.show();
		view.invalidate();
		return dialogView;
	}
	
	
	public DialogBuilder setOkListener(View.OnClickListener listener){
		setBtn.setOnClickListener(listener);
		return this;
	}
	
	public DialogBuilder setCancelListener(View.OnClickListener listener){
		cancelBtn.setOnClickListener(listener);
		return this;
	}
	/**
	 * Setters may be called before or after show; they act on views already attached to the
	 * dialog.
	 */
	public DialogBuilder setTitle(String text){
		titleView.setText(text);
		return this;
	}
	public DialogBuilder setMessage(String text){
		textView.setText(text);
		return this;
	}
	/**
	 * hide only hides the window; the dialog is not dismissed, and show can display it again.
	 */
	public DialogBuilder hide(){
		dialogView.hide();
		return this;
	}
}
