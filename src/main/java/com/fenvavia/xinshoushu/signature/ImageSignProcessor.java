/*
 * Shows a dialog with a drawing pad and ok, clear and cancel buttons, and turns the drawing into a
 * signature string and a size-capped bitmap. The constructor derives every pixel size from the
 * SignObject and the screen size; start() builds the views and shows the dialog.
 * DialogButtonListener then calls confirm or cancel, and ProcessorDismissListener calls
 * onDismissed when the dialog closes. touchView is shared by these steps: start() creates it, and
 * dismissDialog releases it and sets it to null, so confirm and getBitmap rely on it still being
 * set.
 */
package com.fenvavia.xinshoushu.signature;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.DoodleController;
import com.fenvavia.xinshoushu.Interface.SignListener;
import com.fenvavia.xinshoushu.UI.Cmd526TouchViewForApi;
import com.fenvavia.xinshoushu.resource.ResourceCache;

public final class ImageSignProcessor implements DoodleController
{
	/**
	 * 0 selects the platform's default dialog theme; any other value is passed to the Dialog
	 * constructor as the theme.
	 */
	private int dialogStyle;
	private int buttonWidth;
	private int buttonHeight;
	private int contentWidth;
	private int buttonRowHeight;
	private int canvasHeight;
	private int buttonGap;
	private SignListener listener;
	private Dialog dialog;
	public boolean finished = false;
	/**
	 * targetWidth and targetHeight start as the SignObject's minimum size and are density-scaled
	 * in the constructor; getBitmap shrinks snapshots to fit within them.
	 */
	private int targetWidth;
	private int targetHeight;
	/**
	 * Created by start() and set to null by dismissDialog; confirm and getBitmap need it set.
	 */
	Cmd526TouchViewForApi touchView;
	
	Context context;
	
	ResourceCache resources;
	private SignObject signObject;

	@Override
	public final void start()
	{
		SignObject info = this.signObject;
		FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundDrawable(this.resources.getSingleBackground());
		
		TextView headerText;
		// The header is built only when the sign object has text; otherwise the pad is the frame's
		// only child.
		if(info.text != null)
		{
			headerText = new TextView(context);
			headerText.setPadding(this.resources.scaleForDensity(40), this.resources.scaleForDensity(20), this.resources.scaleForDensity(40), 0);
			headerText.setTextScaleX(1.1f);
			headerText.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			headerText.setGravity(Gravity.CENTER);
			headerText.setTextColor(Color.parseColor("#7b515151"));
			SpannableString spannable = new SpannableString(info.text);
			// spanStart and spanEnd are inclusive: text "abcdef" with 1 and 3 enlarges indices 1
			// to 3 through the exclusive end 4, while a negative, inverted or out-of-range span
			// leaves the text unscaled.
			boolean spanValid = info.spanStart >= 0 && info.spanStart <= info.spanEnd && info.spanEnd < info.text.length();
			if(spanValid)
				spannable.setSpan(new RelativeSizeSpan(1.6f), info.spanStart, info.spanEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			headerText.setText(spannable);
			layout.addView(headerText);
		}
		
		// The pad's height, canvasHeight minus buttonRowHeight, equals the density-scaled h from
		// the constructor.
		touchView = new Cmd526TouchViewForApi(context, this.resources, contentWidth, canvasHeight - buttonRowHeight, info.fullscreen, 1, info.showBorder);
		touchView.setPenColor(resources.getColor());
		
		ImageButton okButton = new ImageButton(context);
		ImageButton clearButton = new ImageButton(context);
		ImageButton cancelButton = new ImageButton(context);
		TableLayout tableLayout = buttonRow(context, contentWidth, buttonRowHeight, buttonWidth, buttonHeight, buttonGap, okButton, clearButton, cancelButton);
		okButton.setBackgroundDrawable(this.resources.getOk());
		clearButton.setBackgroundDrawable(this.resources.getClear());
		cancelButton.setBackgroundDrawable(this.resources.getCancel());
		// The listener tells the buttons apart by comparing the touched view with these same three
		// instances.
		DialogButtonListener buttonListener = new DialogButtonListener(this, okButton, clearButton, cancelButton);
		okButton.setOnTouchListener(buttonListener);
		clearButton.setOnTouchListener(buttonListener);
		cancelButton.setOnTouchListener(buttonListener);
		layout.addView(this.touchView);
		contentLayout.addView(layout);
		contentLayout.addView(tableLayout);
		// The dialog is kept so dismissDialog can close it.
		dialog = showDialog(this.context, dialogStyle, new ProcessorDismissListener(this), info, contentLayout);
	}
	
	/**
	 * The row under the pad: the three buttons side by side, a gap between each, centred.
	 */
	static TableLayout buttonRow(Context context, int rowWidth, int rowHeight, int buttonWidth, int buttonHeight, int buttonGap, ImageButton first, ImageButton second, ImageButton third)
	{
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setLayoutParams(new TableLayout.LayoutParams(rowWidth, rowHeight));
		tableLayout.setOrientation(LinearLayout.HORIZONTAL);
		tableLayout.setGravity(Gravity.CENTER);
		tableLayout.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		first.setLayoutParams(buttonParam);
		second.setLayoutParams(buttonParam);
		third.setLayoutParams(buttonParam);
		
		LinearLayout buttonPanel = new LinearLayout(context);
		buttonPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonPanel.setGravity(Gravity.CENTER);
		
		LinearLayout firstGap = new LinearLayout(context);
		LinearLayout secondGap = new LinearLayout(context);
		// Two empty views of width buttonGap separate the buttons, so the row needs 3 ×
		// buttonWidth + 2 × buttonGap; buttons 120 wide with a gap of 50 give 460 pixels.
		LinearLayout.LayoutParams gapParam = new LinearLayout.LayoutParams(buttonGap, LinearLayout.LayoutParams.FILL_PARENT);
		firstGap.setLayoutParams(gapParam);
		secondGap.setLayoutParams(gapParam);
		buttonPanel.addView(first);
		buttonPanel.addView(firstGap);
		buttonPanel.addView(second);
		buttonPanel.addView(secondGap);
		buttonPanel.addView(third);
		tableLayout.addView(buttonPanel);
		return tableLayout;
	}
	
	/**
	 * Shows the content in a dialog without title or background, at the sign object's offset.
	 */
	static Dialog showDialog(Context context, int dialogStyle, DialogInterface.OnDismissListener dismissListener, SignObject info, View content)
	{
		Dialog dialog;
		if(dialogStyle != 0)
			dialog = new Dialog(context, dialogStyle);
		else
			dialog = new Dialog(context);
		dialog.setOnDismissListener(dismissListener);
		// The title feature is requested before show and before content is set, since window
		// features must be requested before content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The offsets are written into the window attributes and applied before the dialog is
		// shown.
		layoutParams.x = info.offsetX;
		layoutParams.y = info.offsetY;
		dialog.onWindowAttributesChanged(layoutParams);
		dialog.show();
		dialog.getWindow().setContentView(content);
		return dialog;
	}
	
	@Override
	public final void setStyle(int style)
	{
		dialogStyle = style;
	}

	@Override
	public final void setCompleteListener(SignListener listener)
	{
		this.listener = listener;
	}
	
	public ImageSignProcessor(Context context, SignObject signObject, ResourceCache resourceCache, int buttonWidth, int buttonHeight)
	{
		this.context = context;
		this.buttonWidth = buttonWidth;
		this.buttonHeight = buttonHeight;
		this.resources = resourceCache;
		this.signObject = signObject;
		this.targetWidth = this.signObject.minWidth;
		this.targetHeight = this.signObject.minHeight;
		
		int sw = this.resources.getScreenWidth();
		int sh = this.resources.getScreenHeight();
		
		int w = this.signObject.maxWidth;
		int h = this.signObject.maxHeight;
		// A screen narrower than maxWidth makes the width 800 whatever maxWidth was; otherwise
		// maxWidth is used as is.
		if(sw < w)
			w = 800;
		
		// A screen shorter than maxHeight gives 500, otherwise 100 is taken off: maxHeight 700 on
		// a taller screen gives 600, and the default 600 gives 500 either way.
		if(sh < h)
			h = 500;
		else
			h = h - 100;

		this.contentWidth = this.resources.scaleForDensity(w);
		this.buttonRowHeight = this.resources.scaleForDensity(100);
		// canvasHeight is the scaled h plus the row height, and start() subtracts the row again
		// for the drawing view.
		this.canvasHeight = this.resources.scaleForDensity(h) + this.buttonRowHeight;
		this.buttonGap = this.resources.scaleForDensity(50);
		this.targetWidth = this.resources.scaleForDensity(this.targetWidth);
		this.targetHeight = this.resources.scaleForDensity(this.targetHeight);
	}
	
	private void dismissDialog()
	{
		// Only this path releases the touch view; a dismissal started elsewhere reaches
		// onDismissed with touchView still set.
		this.dialog.dismiss();
		if(this.touchView != null)
		{
			this.touchView.release();
			this.touchView = null;
		}
	}
	
	public final void confirm()
	{
		this.finished = true;
		
		// onSigned runs before the signature is stored, so a listener reading signObject.signature
		// there sees the earlier value.
		if(listener != null)
			listener.onSigned();
		
		// The signature is read before dismissDialog, which releases touchView and sets it to
		// null.
		signObject.signature = touchView.getSignature();
		dismissDialog();
	}
	
	public final void onDismissed()
	{
		// Runs on every dismissal of the dialog, including those started by confirm and cancel.
		if(listener != null)
			listener.onClosed();
	}
	
	/**
	 * Closes the dialog first, then reports onCancelled; onClosed follows from the dismissal.
	 */
	public final void cancel()
	{
		dismissDialog();
		if(listener != null)
		{
			listener.onCancelled();
		}
	}
	
	@Override
	public final Bitmap getBitmap()
	{
		Bitmap source = touchView.getSnapshot(null);
		float sourceWidth = source.getWidth();
		float sourceHeight = source.getHeight();
		Matrix matrix = new Matrix();
		// The ratio test picks the side that limits the fit: for a 200×160 target (ratio 1.25) an
		// 800×400 snapshot (ratio 2) scales by width, 200/800 = 0.25, to 200×100, and a 400×800
		// one (ratio 0.5) scales by height, 160/800 = 0.2, to 80×160.
		float targetRatio = (float)this.targetWidth / this.targetHeight;
		float sourceRatio = sourceWidth / sourceHeight;
		// scale down only; smaller snapshots are returned unchanged
		if(targetRatio > sourceRatio)
		{
			if(!(sourceHeight < this.targetHeight))
			{
				float scaleOffset = (float)this.targetHeight / sourceHeight;
				matrix.postScale(scaleOffset, scaleOffset);
				source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
			}
		}
		else
		{
			// Equal ratios take this branch and are scaled by width.
			if(!(sourceWidth < this.targetWidth))
			{
				float scaleOffset = (float)this.targetWidth / sourceWidth;
				matrix.postScale(scaleOffset, scaleOffset);
				source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
			}
		}
		return source;
	}
}
