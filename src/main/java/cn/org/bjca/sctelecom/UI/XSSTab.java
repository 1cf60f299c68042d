/*
 * Toolbar layout holding four image buttons. It switches between an enabled, fully opaque state
 * and a disabled, half-faded state. toggleState flips the expanded flag, enables or disables the
 * highlight, sign, submit and cancel buttons, and runs a 1.5-second alpha animation that keeps its
 * final alpha. refresh toggles only when the tab is collapsed, so after it the tab is always
 * expanded.
 */
package cn.org.bjca.sctelecom.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.org.bjca.sctelecom.R;

public class XSSTab extends LinearLayout {
	private ImageButton highlightButton;
	private ImageButton signButton;
	private ImageButton submitButton;
	private ImageButton cancelButton;
	
	/**
	 * True while the buttons are enabled and alpha is full; a new tab starts expanded.
	 */
	private boolean expanded = true;
	/**
	 * Fade-out goes from full to half alpha, and fill-after keeps the half alpha once it ends.
	 */
	private Animation fadeOutAnimation = new AlphaAnimation(1.0F, 0.5F);
	private Animation fadeInAnimation = new AlphaAnimation(0.5F, 1.0F);
	
	public XSSTab(Context context) {
		super(context);
		this.setupAnimations();
		this.bindButtons();
	}

	public XSSTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupAnimations();
		this.bindButtons();
	}
	
	public XSSTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setupAnimations();
		this.bindButtons();
	}
	
	/**
	 * Child views inflated from XML are added after the constructor runs, so these lookups can
	 * return null at construction; toggleState repeats them while any button is still null.
	 */
	private void bindButtons() {		
		highlightButton = (ImageButton)findViewById(R.id.btn_highlight);
		signButton = (ImageButton)findViewById(R.id.btn_sign);
		submitButton = (ImageButton)findViewById(R.id.button_submit);
		cancelButton = (ImageButton)findViewById(R.id.button_cancel);
	}
	
	
	private void setupAnimations() {
		fadeOutAnimation.setDuration(1500L);
		fadeInAnimation.setDuration(1500L);
		fadeOutAnimation.setFillEnabled(true);
		fadeOutAnimation.setFillAfter(true);
		fadeInAnimation.setFillEnabled(true);
		fadeInAnimation.setFillAfter(true);
		// Only the fade-out animation reports to TabAnimationListener; fade-in has no listener.
		fadeOutAnimation.setAnimationListener(new TabAnimationListener(this));
	}
	
	public final void toggleState()
	{
		if(this.expanded) {
			this.expanded = !this.expanded;
			if (this.highlightButton == null || this.signButton == null  
                    || this.cancelButton == null || this.submitButton == null) {  
                bindButtons();  
            } 
			highlightButton.setEnabled(false);
			signButton.setEnabled(false);
			cancelButton.setEnabled(false);
			submitButton.setEnabled(false);
			startAnimation(fadeOutAnimation);
		} else {
			this.expanded = !this.expanded;
			if (this.highlightButton == null || this.signButton == null  
                    || this.cancelButton == null || this.submitButton == null) {  
                bindButtons();  
            } 
			highlightButton.setEnabled(true);
			signButton.setEnabled(true);
			cancelButton.setEnabled(true);
			submitButton.setEnabled(true);
			startAnimation(fadeInAnimation);
		}
	}
	/**
	 * Enables the buttons once a document is shown. An already expanded tab is left as it is.
	 */
	public final void refresh() {
		if (!this.expanded) {
			toggleState();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
    @Override  
    public void setFocusable(boolean focusable) {  
        // Only writes the expanded flag. The buttons and alpha stay as they are, and because super
        // is not called, the view's own focusability does not change.
        this.expanded = focusable;  
    }  
}
