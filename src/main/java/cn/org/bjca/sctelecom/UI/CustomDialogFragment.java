/*
 * Builds and shows the app's custom dialogs: alert, choice, timed, network-test, message, finish
 * and web agreement boxes. Four of them inflate custom_alert_dialog, fill its text, place it in a
 * transparent-background Dialog styled MyDialog, and wire the buttons to small listener classes
 * that dismiss the dialog and, for some, finish the activity. The two static methods need no
 * instance; the others are reached through getInstance, which hands back one shared object. Each
 * show method builds a fresh Dialog, and all but showNetworkDialog show it before returning.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.modules.transport.HttpUtil;

import com.fenvavia.xinshoushu.resource.ResourceCache;

public final class CustomDialogFragment extends DialogFragment {
	
	/**
	 * Shared instance handed out by getInstance; null until the first call.
	 */
	private static CustomDialogFragment instance;
	
	/**
	 * 显示默认的消息提示弹窗，包含主体信息，确定和取消按钮
	 * @param showCancel 是否显示取消按钮
	 */
	public static Dialog showAlertDialog(Context activity,String msg,
			DialogClickListener defaultListener,DialogClickListener cancelListener,
			boolean showCancel){
		// defaultListener must not be null, since setDialog is called on it unconditionally;
		// cancelListener may be null.
		LayoutInflater inflater=LayoutInflater.from(activity);
		View view=inflater.inflate(R.layout.custom_alert_dialog, null);
		
		ImageButton setBtn=(ImageButton)view.findViewById(R.id.custom_dialog_ok);
		ImageButton cancelBtn=(ImageButton)view.findViewById(R.id.custom_dialog_cancel);
		TextView textView=(TextView)view.findViewById(R.id.custon_dialog_view);
		textView.setText(msg);
		Dialog dialogView=new Dialog(activity, R.style.MyDialog);

		// With showCancel false the cancel button is hidden and gets no listener, whatever
		// cancelListener is.
		if(!showCancel){
			cancelBtn.setVisibility(View.GONE);
		}
		
		dialogView.setCanceledOnTouchOutside(false);
		dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogView.getWindow().setContentView(view);
		dialogView.show();
		
		// Binding the dialog lets the base onClick dismiss it when OK is tapped.
		defaultListener.setDialog(dialogView);
		setBtn.setOnClickListener(defaultListener);
		// Three cases for the cancel button: the supplied listener when shown, a plain dismissing
		// DialogClickListener when shown without one, nothing when hidden.
		if(cancelListener != null && showCancel){
			cancelBtn.setOnClickListener(cancelListener);
			cancelListener.setDialog(dialogView);
		}else{
			if(showCancel){
				DialogClickListener listener=new DialogClickListener();
				listener.setDialog(dialogView);
				cancelBtn.setOnClickListener(listener);
			}
		}
		return dialogView;
	}
	/**
	 * 显示简单提示
	 * @param items 要显示的内容
	 */
	public static Dialog showChoiceDialog(Context activity,String[] items,DialogInterface.OnClickListener listener){
		
		// The tapped row's index reaches listener.onClick as its which argument, and the list
		// dialog closes itself after an item click.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.MyDialog);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setItems(items, listener);
		AlertDialog dialog=builder.create();
		// Unlike the other dialogs here, touching outside closes this one.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		
		return dialog;
	}
	
	public static CustomDialogFragment getInstance(){
		// Created on the first call and reused afterwards, so all callers share one object.
		if(instance==null){
			instance=new CustomDialogFragment();
		}
		return instance;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Defers to DialogFragment's default dialog.
		return super.onCreateDialog(savedInstanceState);
	}
	//创建带定时关闭功能的提示框
	public final Dialog showTimedDialog(Activity activity, DialogInterface.OnDismissListener dismiss, final int delayTime,
			String text,final boolean closeCurrent) {

		// Both buttons share one DismissAndFinishListener, though the cancel button is hidden;
		// dismiss, if given, fires on every dismissal, whether by tap or by timer.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.custom_alert_dialog, null);

		ImageButton setBtn = (ImageButton) view.findViewById(R.id.custom_dialog_ok);
		ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.custom_dialog_cancel);
		cancelBtn.setVisibility(View.GONE);

		TextView textView = (TextView) view.findViewById(R.id.custon_dialog_view);
		textView.setText(text);
		Dialog dialogView = new Dialog(activity, R.style.MyDialog);
		if (dismiss != null)
			dialogView.setOnDismissListener(dismiss);
		dialogView.setCanceledOnTouchOutside(false);
		dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogView.getWindow().setContentView(view);
		dialogView.show();

		DialogClickListener listener =new DismissAndFinishListener(this, dialogView, closeCurrent,
				activity);
		cancelBtn.setOnClickListener(listener);
		setBtn.setOnClickListener(listener);

		// delayTime is in milliseconds; zero or less starts no timer, so the dialog stays until
		// its button or a cancel closes it. Example: 3000 with closeCurrent true dismisses it and
		// finishes the activity after three seconds.
		if (delayTime > 0) {

			DelayedDismissThread thread = new DelayedDismissThread(this,delayTime, dialogView, closeCurrent, activity);
			thread.start();
		}
		return dialogView;

	}
	
	public final Dialog showNetworkDialog(Context activity, ParamStore param){
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.custom_alert_test_network, null);

			ImageButton setBtn = (ImageButton) view.findViewById(R.id.custom_dialog_ok);

			TextView textView = (TextView) view.findViewById(R.id.custom_dialog_view);
			TextView secondarytextview= (TextView) view.findViewById(R.id.custom_dialog_secondary);
			TextView tv_dropratetext =(TextView) view.findViewById(R.id.cunstom_dialog_dbrate);
			TextView tv_upload = (TextView) view.findViewById(R.id.custom_dialog_text_view_lb);
			TextView tv_download = (TextView) view.findViewById(R.id.custom_dialog_text_view_rb);
			// str starts as the heading text; the grade text appended below becomes the part after
			// the first full-width colon, which the spans style.
			String str = activity.getResources().getString(R.string.alert_message_your_network);
			String[] advice = null;
			// The keys must hold an Integer for packets and drop rate and a Long for both speeds;
			// a missing key throws NullPointerException on unboxing, a wrong type
			// ClassCastException.
			int respondedPackets=(Integer)param.getValue("keyRespondedPackets");
			long uploadSpeed=(Long)param.getValue("keyUploadSpeedKB");
			long downloadSpeed=(Long)param.getValue("keyDownloadSpeedKB");
			
			int dropRate=(Integer)param.getValue("keyDropRate");
			
			// advice must hold at least two entries: [0] the grade code and [1] the default
			// suggestion text.
			advice = HttpUtil.getNetworkAdvice(activity,respondedPackets,uploadSpeed,downloadSpeed);
			// advice[0] grades the network: "3" good, "1" bad, anything else normal; the same codes
			// pick green, red or yellow below.
			if (advice[0].equals("3")) {
				str += activity.getResources().getString(R.string.alert_message_your_network_good);
			} else if (advice[0].equals("1")) {
				str += activity.getResources().getString(R.string.alert_message_your_network_bad);
			} else {
				str += activity.getResources().getString(R.string.alert_message_your_network_normal);
			}
			SpannableString s = new SpannableString(str);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(advice[0].equals("3") ? Color.GREEN : (advice[0].equals("1") ? Color.RED
					: Color.YELLOW));// 颜色
			// Both spans cover everything after the first '：' in str; if there is none, indexOf
			// gives -1 and the span starts at 0, styling the whole text. Example: a 10-character
			// str with the colon at index 6 styles characters 7 to 9 in the grade colour at double
			// size.
			s.setSpan(colorSpan, str.indexOf("：") + 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0f);// 字体相对大小
			s.setSpan(sizeSpan, str.indexOf("：") + 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(s);
			// dropRate fills the placeholder of alert_message_drop_rate as an int.
			tv_dropratetext.setText(String.format(activity.getResources().getString(R.string.alert_message_drop_rate),dropRate));
			
			// A suggestion stored under keySuggestion takes precedence over advice[1].
			String suggestion=(String)param.getValue("keySuggestion");
			if(suggestion!=null)
				secondarytextview.setText(suggestion);
			else
				secondarytextview.setText(advice[1]);
			
			// Speeds are inserted as the KB values read from param, with no unit conversion here.
			tv_upload.setText(String.format(activity.getResources().getString(R.string.alert_message_upload_speed),uploadSpeed));
			tv_download.setText(String.format(activity.getResources().getString(R.string.alert_message_download_speed), downloadSpeed ));

			// Not shown here: the caller must call show() on the returned dialog.
			Dialog dialogView = new Dialog(activity, R.style.MyDialog);
			dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogView.setCanceledOnTouchOutside(false);
			dialogView.getWindow().setContentView(view);

			
			// Only OK is wired; tapping it dismisses the dialog.
			DialogClickListener listener = new NetworkDismissListener(this, dialogView);
			setBtn.setOnClickListener(listener);
			return dialogView;
		
	}
	
	public final Dialog showMessageDialog(Context context, String text,
			DialogInterface.OnDismissListener dismiss) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_alert_dialog, null);

		ImageButton setBtn = (ImageButton) view.findViewById(R.id.custom_dialog_ok);
		ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.custom_dialog_cancel);
		cancelBtn.setVisibility(View.GONE);

		TextView textView = (TextView) view.findViewById(R.id.custon_dialog_view);
		textView.setText(text);
		Dialog dialogView = new Dialog(context, R.style.MyDialog);

		dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogView.setCanceledOnTouchOutside(false);
		dialogView.getWindow().setContentView(view);
		dialogView.show();

		// Both buttons only dismiss, and the cancel button is hidden, so OK is the visible way
		// out; dismiss, when non-null, runs on every dismissal.
		DialogClickListener listener = new  DismissDialogListener(this, dialogView);
		if (dismiss !=null)
			dialogView.setOnDismissListener(dismiss);

		setBtn.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);

		return dialogView;
	}
	
	public final void showFinishDialog(Activity activity, String text) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.custom_alert_dialog, null);

		ImageButton setBtn = (ImageButton) view.findViewById(R.id.custom_dialog_ok);
		ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.custom_dialog_cancel);
		cancelBtn.setVisibility(View.GONE);

		TextView textView = (TextView) view.findViewById(R.id.custon_dialog_view);
		textView.setText(text);
		Dialog dialogView = new Dialog(activity, R.style.MyDialog);

		// Finishing is tied to dismissal rather than to a button, so any close of this dialog, by
		// button, Back or code, also finishes activity.
		dialogView.setOnDismissListener(new FinishOnDismissListener(this, activity));

		dialogView.setCanceledOnTouchOutside(false);
		dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogView.getWindow().setContentView(view);
		dialogView.show();

		// Both buttons only dismiss; finishing then follows through the dismiss listener set
		// above.
		DialogClickListener listener =new CancelDialogListener(this, dialogView);
		cancelBtn.setOnClickListener(listener);
		setBtn.setOnClickListener(listener);
	}
	public final Dialog showAgreementDialog(Context context,String path,DialogInterface.OnDismissListener dismiss){
		// Builds the layout in code: a FrameLayout stacking a WebView and, above it, a
		// RelativeLayout holding a top-right close button.
		ResourceCache rs = ResourceCache.getInstance(context);

		final Dialog agreementDialog = new Dialog(context,R.style.MyDialog);
		
		FrameLayout framelayout = new FrameLayout(context);
		framelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		framelayout.setBackgroundResource(R.drawable.dialog_agreement_background);
		
		
		CloseDialogListener listener = new CloseDialogListener(this, agreementDialog);
		
		ImageButton closeBtn = new ImageButton(context);
		closeBtn.setBackgroundResource(R.drawable.agreement_btn_cancel);
		closeBtn.setOnClickListener(listener);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		closeBtn.setLayoutParams(layoutParams);
		
		
		WebView webview = new WebView(context);
		// 800 and 600 go through rs.scaleForDensity; the results size the WebView, the width of
		// the close-button row and the dialog window.
		int width = rs.scaleForDensity(800);
		int height = rs.scaleForDensity(600);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width,height);
		webview.setLayoutParams(layoutParams2);
		webview.setPadding(10, 10, 10, 10);
		
		RelativeLayout layout = new RelativeLayout(context);
		layout.setPadding(0,10,0,0);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.RIGHT);
		
		
		
		// Touching outside closes the agreement, as do the close button and the page calling
		// dismissdlg.
		agreementDialog.setCanceledOnTouchOutside(true);
		agreementDialog.getWindow().setLayout(width, height);
		agreementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(dismiss != null){
			agreementDialog.setOnDismissListener(dismiss);
		}
		
		// webview is added first, so layout with the close button draws on top of it.
		layout.addView(closeBtn);
		framelayout.addView(webview);
		framelayout.addView(layout);
		
		agreementDialog.getWindow().setContentView(framelayout);
		
		agreementDialog.show();
		webview.loadUrl("file:///android_asset/"+path);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page script can call callnative.dismissdlg() to close the dialog, which is why
		// JavaScript is enabled.
		webview.addJavascriptInterface(new JsDialogBridge(this, agreementDialog), "callnative");
		return agreementDialog;
	}
}
