/*
 * Handles touches on the ok, clear and cancel buttons of an ImageSignProcessor dialog: a press
 * shows the pressed drawable and returns true, and a release restores the normal drawable and acts
 * on the processor. Ok confirms only once the touch view has ink, clear wipes the pad, and cancel
 * closes the dialog through processor.cancel.
 */
package com.fenvavia.xinshoushu.signature;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

final class DialogButtonListener implements View.OnTouchListener
{
	final ImageSignProcessor processor;
	private final ImageButton okButton;
	private final ImageButton clearButton;
	private final ImageButton cancelButton;
	
	DialogButtonListener(ImageSignProcessor processor, ImageButton okButton, ImageButton clearButton, ImageButton cancelButton)
	{
		this.processor = processor;
		this.okButton = okButton;
		this.clearButton = clearButton;
		this.cancelButton = cancelButton;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if(view.equals(this.okButton))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				view.setBackgroundDrawable(this.processor.resources.getOkPressed());
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
			     view.setBackgroundDrawable(this.processor.resources.getOk());

			     // An empty pad shows a centred long toast and leaves the dialog open.
			     if(!this.processor.touchView.hasInk)
			     {
			    	 Toast toast = Toast.makeText(this.processor.context, "请输入签名信息", Toast.LENGTH_LONG);
			    	 toast.setGravity(Gravity.CENTER, 0, 0);
			    	 toast.show();		
			    	 return false;
			     }
			     else
			     {
			    	 // confirm stores the signature and dismisses the dialog; control then falls
			    	 // through to the final return false.
			    	 this.processor.confirm();
			     }
			}
			else
				return true;
		}
		else if(view.equals(this.clearButton))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				view.setBackgroundDrawable(this.processor.resources.getClearPressed());
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
			    view.setBackgroundDrawable(this.processor.resources.getClear());
			    this.processor.touchView.clear();
			}
			// Clear and cancel return true for every action, not only for press and release.
			return true;
		}
		else if(view.equals(this.cancelButton))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				view.setBackgroundDrawable(this.processor.resources.getCancelPressed());
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
			     view.setBackgroundDrawable(this.processor.resources.getCancel());
			     this.processor.cancel();
			}
			return true;
		}
		return false;
	}
}
