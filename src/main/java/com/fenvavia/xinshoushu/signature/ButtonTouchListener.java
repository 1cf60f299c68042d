/*
 * Handles touches on the ok, cancel and delete image buttons of a BitmapGenerator dialog, working
 * through the generator's fields: resources for drawables, inputView and inputPanel for the input,
 * and handler, listener and signObject for results. A press swaps in the pressed drawable and
 * returns true so the button keeps receiving the gesture. A release restores the normal drawable
 * and performs the button's action.
 */
package com.fenvavia.xinshoushu.signature;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class ButtonTouchListener implements View.OnTouchListener
{
	final BitmapGenerator generator;
	private final ImageButton okButton;
	private final ImageButton cancelButton;
	private final ImageButton deleteButton;
	
	ButtonTouchListener(BitmapGenerator generator, ImageButton okButton, ImageButton cancelButton, ImageButton deleteButton)
	{
		this.generator = generator;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		this.deleteButton = deleteButton;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if(view.equals(this.okButton))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				view.setBackgroundDrawable(this.generator.resources.getOkPressed());
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				view.setBackgroundDrawable(this.generator.resources.getOk());
				// Ok completes only when inputView holds text, inputPanel has no ink, the
				// generator is not processing and enough characters were entered; each refusal
				// returns false and leaves the dialog open.
				if(this.generator.inputView.length() == 0)
					return false;
				else if(this.generator.inputPanel.hasInk)
					return false;
				else if(this.generator.processing)
					return false;
				else if(this.generator.inputView.getEditableText().length() / 4 < this.generator.minCharCount)
				{
					// too little input: let the handler report it
					Message message = this.generator.handler.obtainMessage();
					// The length check uses integer division: 10 editable characters give 10 / 4 =
					// 2, so with a minCharCount of 3 this what-5 message goes to the handler.
					message.what = 5;
					this.generator.handler.sendMessage(message);
					return false;
				}
				this.generator.fixResult();
				this.generator.finished = true;
				if(this.generator.listener != null)
					this.generator.listener.onSigned();
				// onSigned has already run when the signature is stored here, so a listener
				// reading signObject.signature inside onSigned sees the earlier value.
				this.generator.signObject.signature = this.generator.inputPanel.getSignature();
				this.generator.dismissDialog();
			}
			else
				return true;
		}
		else if(view.equals(this.cancelButton))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				view.setBackgroundDrawable(this.generator.resources.getCancelPressed());
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				view.setBackgroundDrawable(this.generator.resources.getCancel());
				// onClosed follows from the dismissal, through GeneratorDismissListener.
				this.generator.dismissDialog();
				if(this.generator.listener != null)
				{
					this.generator.listener.onCancelled();
				}
			}
			return true;
		}
		else if(view.equals(this.deleteButton))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				view.setBackgroundDrawable(this.generator.resources.getDeletePressed());
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				view.setBackgroundDrawable(this.generator.resources.getDelete());
				// Either branch clears the pad only when deleteBackward reports a change.
				if(this.generator.inputView.getSelectionStart() == this.generator.inputView.length())
				{
					if(this.generator.inputView.deleteBackward())
						this.generator.inputPanel.clear();
				}
				else if(this.generator.inputView.deleteBackward())
					this.generator.inputPanel.clear();
			}
			else
				return true;
		}
		
		// Reached after ok's release completes or is refused, after delete's release, and for any
		// view that is none of the three buttons.
		return false;
	}
}
