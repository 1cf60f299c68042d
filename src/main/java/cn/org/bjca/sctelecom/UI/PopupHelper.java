/*
 * Manages two PopupWindows through one shared instance: a bubble whose content view the caller
 * supplies, and a white-text tip built here. Both use the bubble drawable as background and are
 * placed below the parent view, with offsets given in dp and converted by BjcaConfig.dpToPixels.
 * The bubble takes focus and closes on a touch outside it; the tip does neither and stays until
 * dismissTip.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sctelecom.BjcaConfig;
import cn.org.bjca.sctelecom.R;

/**
 * PopupWindow的管理
 */
public final class PopupHelper {
	
	
	private PopupWindow tipPopup;
	private PopupWindow bubblePopup;
	private static PopupHelper instance;
	
	private PopupHelper(){
		
	}
	
	public static PopupHelper getInstance(){
		if(instance==null)
			instance=new PopupHelper();
		return instance;
	}
	
	
	/**
	 * 显示气泡弹窗
	 */
	
	public final void showBubble(final Activity activity,View parent,View contentView){
		
		// Each call builds a new window and replaces the stored reference, so dismissBubble only
		// reaches the latest one.
		bubblePopup = new PopupWindow(contentView);
		bubblePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		bubblePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		bubblePopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bubble));
		bubblePopup.setFocusable(true);
		bubblePopup.setOutsideTouchable(true);
		bubblePopup.showAsDropDown(parent,
				BjcaConfig.dpToPixels(activity, 82),
				BjcaConfig.dpToPixels(activity, -70));
	}
	
	/**
	 * 显示文字提示弹窗
	 */
	public final void showTip(final Activity activity,String tipText,View parent){
		
		// The tip view is built once per activity; later calls from the same activity only replace
		// its text.
		if(tipPopup==null || tipPopup.getContentView().getContext()!=activity){
			TextView tipView=new TextView(activity);
			tipView.setTextColor(Color.WHITE);
			tipView.setTextSize(20);
			tipView.setText(tipText);
			tipView.setPadding(25, 20, 20, 20);
			
			tipPopup=new PopupWindow(tipView);
			tipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			tipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			tipPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bubble));
			tipPopup.setFocusable(false);
			tipPopup.setOutsideTouchable(false);
		}else
			((TextView)tipPopup.getContentView()).setText(tipText);
		
		tipPopup.showAsDropDown(parent,
			BjcaConfig.dpToPixels(activity, 82),
			BjcaConfig.dpToPixels(activity, -90));
	}
	/**
	 * 取消气泡弹窗的显示
	 */
	public final boolean dismissBubble(){
    	if(bubblePopup==null)
    		return false;
    	else{
    		// Clearing the reference makes the next call return false until showBubble runs again.
    		bubblePopup.dismiss();
    		bubblePopup=null;
    		System.gc();
    		return true;
    	}
    }
	/**
	 * 取消文字提示弹窗的显示
	 */
	public final void dismissTip(){
		// The tip window is kept after dismissal so that showTip can reuse it.
		if(tipPopup!=null && tipPopup.isShowing()){
    		tipPopup.dismiss();
    	}
	}
	
}
