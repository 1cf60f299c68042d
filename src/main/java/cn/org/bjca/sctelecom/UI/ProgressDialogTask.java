/*
 * AsyncTask base that shows a progress dialog around its work. onPreExecute builds the dialog
 * once, hooks its dismiss, key and cancel handlers, and shows it; progress values and
 * updateProgressMsg change its message, and onPostExecute closes it. When showDialog is false the
 * dialog is still built, but every show, update and dismiss is skipped. Subclasses supply
 * doInBackground and destroyThread, which both cancel paths call.
 */
package cn.org.bjca.sctelecom.UI;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 自定义的异步等待进度条封装类
 * 内部使用AsyncTask实现异步线程
 */
public abstract class ProgressDialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected ProgressDialog mDialog;
	private String mTitle;
	private String mMessage;
	
	private boolean mShowDialog;
	private boolean mShowButton;
	private DialogInterface.OnDismissListener mListener;
	private Context mContext;
	
	public ProgressDialogTask(Context context,String title,String message,boolean showDialog,boolean showButton){
		mTitle=title;
		mContext=context;
		
		mMessage=message;
		mShowDialog=showDialog;//为true才显示对话框，为false则不显示
		mShowButton=showButton;//设置是否显示操作按钮
	}
	
	/**
	 * Applied only when onPreExecute builds the dialog, so set it before execute.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		mListener=listener;
	}

	/**
	 * values[0] is cast to String, so publishProgress must pass a String as its first value.
	 */
	@Override
	protected void onProgressUpdate(Progress... values) {
		// 接收后台返回的信息
		if(mDialog!=null && mShowDialog && mDialog.isShowing())
			mDialog.setMessageText((String)values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Result result) {
		if(mDialog!=null && mShowDialog && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}


	@Override
	protected void onPreExecute() {
		// With a null context no dialog is built, and the null checks in the other methods then
		// skip every call.
		if(mDialog==null && mContext!=null){
			//如果还未初始化对象
			mDialog=new ProgressDialog(mContext,2,mShowButton);
			
			mDialog.setTitleText(mTitle);
			mDialog.setMessageText(mMessage);
			if(mListener!=null)
				mDialog.setOnDismissListener(mListener);
			mDialog.setOnKeyListener(new ProgressKeyListener(this));
			
			mDialog.setCancelListener(new CancelTaskClickListener(this));
			mDialog.setOnCancelListener(new CancelTaskCancelListener(this));
		}
		//对话框未显示时显示
		if(mDialog!=null && mShowDialog && !mDialog.isShowing())
			mDialog.show();
	}

	

	public void updateProgressMsg(Object message){
		if(mDialog!=null && mShowDialog && mDialog.isShowing())
			mDialog.setMessageText((String)message);
	}
	
	public void dismissDialog(){
		if(mDialog!=null && mShowDialog && mDialog.isShowing())
			mDialog.dismiss();
	}
	
	public abstract void destroyThread();
}
