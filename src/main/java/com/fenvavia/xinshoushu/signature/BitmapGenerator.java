/*
 * Drives one handwriting-copy dialog. start builds the views and routes the pad's exports through
 * GeneratorHandler to addCharacter on the UI thread. Each change to the input view reaches
 * HintChangeListener, which runs updateHint again. fixResult later turns the input line into the
 * ordered pages array and one combined bitmap. The input line is the only record of written
 * characters, as runs of PLACEHOLDER each carrying an IndexedImageSpan, so every count is its raw
 * length divided by four. start must run before any method that touches inputView, hintView or
 * dialog.
 */
package com.fenvavia.xinshoushu.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.fenvavia.xinshoushu.Interface.SignListener;
import com.fenvavia.xinshoushu.UI.Cmd526TouchViewForApi;
import com.fenvavia.xinshoushu.UI.CustomizedEditText;
import com.fenvavia.xinshoushu.UI.IndexedImageSpan;
import com.fenvavia.xinshoushu.UI.VerticalTextView;
import com.fenvavia.xinshoushu.resource.ResourceCache;

/**
 * Shows the dialog for dataType 30..39: the signer copies the commitment character by character on
 * a pad, and every written character joins the input line as an image. The result is the
 * characters side by side in one bitmap.
 */
public final class BitmapGenerator
{
	/**
	 * Every character takes this many placeholder chars in the input view.
	 */
	private static final String PLACEHOLDER = "\uFFFC\uFFFC\uFFFC\uFFFC";
	/**
	 * Passed to showDialog, so setStyle only takes effect if called before start.
	 */
	private int dialogStyle;
	private int buttonWidth;
	private int buttonHeight;
	private int padWidth;
	private int padHeight;
	private int charSize;
	private int buttonRowHeight;
	private int buttonGap;
	private Dialog dialog;
	private VerticalTextView hintView;
	/**
	 * Characters restored at start; fixResult replaces the array with the final ordered set.
	 */
	private IndexedImageSpan[] pages;
	/**
	 * Null until fixResult runs.
	 */
	private Bitmap bitmap;
	private Object tag;
	public boolean finished = false;
	/**
	 * Set to true on the export thread by GeneratorHandler.onExport and cleared by addCharacter on
	 * the UI thread, so it is true while a character is on its way.
	 */
	boolean processing = false;
	/**
	 * The commitment's length in chars; a full line holds minCharCount * 4 raw chars, because each
	 * character takes PLACEHOLDER.length() chars.
	 */
	int minCharCount;
	SignListener listener;
	/**
	 * Also serves as the pad's export callback; start casts it back to GeneratorHandler for
	 * setCallback.
	 */
	Handler handler;
	Cmd526TouchViewForApi inputPanel;
	CustomizedEditText inputView;
	
	Context context;
	
	ResourceCache resources;
	SignObject signObject;
	
	/**
	 * pages are the characters of an earlier run for the same dataType, or null; they are shown
	 * again when the dialog starts.
	 */
	public BitmapGenerator(Context context, SignObject signObject, ResourceCache resourceCache, IndexedImageSpan[] pages, int buttonWidth, int buttonHeight)
	{
		this.context = context;
		this.signObject = signObject;
		this.resources = resourceCache;
		this.pages = pages;
		this.buttonWidth = buttonWidth;
		this.buttonHeight = buttonHeight;
		this.minCharCount = signObject.commitment.length();
		// The tag another view stored stays as it was.
		this.tag = this.resources.getTag();
		// The handler is bound to the main looper, so addCharacter always runs on the UI thread,
		// whichever thread exports.
		this.handler = new GeneratorHandler(this);
		// The pad's writing square is its right half (mode 2 draws only right of the pad's left
		// bound, 300 before scaling); the text to copy shows through its left half.
		this.padWidth = this.resources.scaleForDensity(600);
		this.padHeight = this.resources.scaleForDensity(300);
		// Each written character is shrunk to a square of this side; fixResult places them
		// charSize apart, so n characters give an n*charSize by charSize bitmap.
		this.charSize = this.resources.scaleForDensity(50);
		this.buttonRowHeight = this.resources.scaleForDensity(100);
		this.buttonGap = this.resources.scaleForDensity(50);
	}
	
	public final void setStyle(int style)
	{
		dialogStyle = style;
	}
	
	public final void setCompleteListener(SignListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Builds and shows the dialog: the input line on top, then the text to copy under the pad,
	 * then the ok, delete and cancel buttons.
	 */
	public final void start()
	{
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundDrawable(this.resources.getMultipleBackground());
		
		hintView = new VerticalTextView(context, padWidth - padHeight, padHeight);
		hintView.setTextSize(this.resources.scaleForDensity(40));
		hintView.setLineSpacing(this.resources.scaleForDensity(10));
		hintView.setColor(Color.parseColor("#7b515151"));
		
		inputView = new CustomizedEditText(context);
		inputView.setLayoutParams(new LinearLayout.LayoutParams(padWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Characters come from the pad, not from a keyboard.
		inputView.setShowSoftInputOnFocus(false);
		// hintView is created first because updateHint, which this listener calls, writes to it.
		inputView.setChangeListener(new HintChangeListener(this));
		// Restored characters go in before the hint is set, because updateHint counts them to pick
		// which commitment character to enlarge.
		if(pages != null)
		{
			for(int i = 0; i < pages.length; i++)
				inputView.appendText(placeholderFor(pages[i]));
		}
		// This explicit call covers the case with no restored pages, where no append happens and
		// nothing else sets the first enlarged character.
		updateHint();
		
		FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(padWidth, padHeight));
		inputPanel = new Cmd526TouchViewForApi(context, this.resources, padWidth, padHeight, signObject.fullscreen, 2, signObject.showBorder);
		inputPanel.setPenColor(resources.getColor());
		inputPanel.setCallback((GeneratorHandler) this.handler);
		layout.addView(hintView);
		// The pad fills the whole FrameLayout and is added after the hint, so it lies on top and
		// the hint shows through.
		layout.addView(inputPanel);
		
		ImageButton okButton = new ImageButton(context);
		ImageButton deleteButton = new ImageButton(context);
		ImageButton cancelButton = new ImageButton(context);
		// The three buttons are created here and passed in, so this method can give them drawables
		// and one shared listener after layout.
		TableLayout tableLayout = ImageSignProcessor.buttonRow(context, padWidth, buttonRowHeight, buttonWidth, buttonHeight, buttonGap, okButton, deleteButton, cancelButton);
		okButton.setBackgroundDrawable(this.resources.getOk());
		deleteButton.setBackgroundDrawable(this.resources.getDelete());
		cancelButton.setBackgroundDrawable(this.resources.getCancel());
		// One listener serves all three buttons and tells them apart by the references passed to
		// it.
		ButtonTouchListener buttonListener = new ButtonTouchListener(this, okButton, cancelButton, deleteButton);
		okButton.setOnTouchListener(buttonListener);
		deleteButton.setOnTouchListener(buttonListener);
		cancelButton.setOnTouchListener(buttonListener);
		contentLayout.addView(inputView);
		contentLayout.addView(layout);
		contentLayout.addView(tableLayout);
		// The returned dialog is kept for dismissDialog; it is null before start.
		dialog = ImageSignProcessor.showDialog(this.context, dialogStyle, new GeneratorDismissListener(this), signObject, contentLayout);
	}
	
	// the span's image over its placeholder chars
	private static SpannableString placeholderFor(IndexedImageSpan span)
	{
		SpannableString text = new SpannableString(PLACEHOLDER);
		// SPAN_EXCLUSIVE_EXCLUSIVE over all four chars keeps text inserted at either edge out of
		// the span, so one span covers exactly one character's run.
		text.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
	
	/**
	 * Takes one exported pad strip: its writing square, scaled to the character size, goes in at
	 * the cursor, or at the end when the cursor is there.
	 */
	final void addCharacter(Bitmap strip)
	{
		int side = strip.getHeight();
		// Example: a 600x300 strip gives side 300 and crops x 300..599, the writing square on the
		// right.
		Bitmap square = Bitmap.createBitmap(strip, strip.getWidth() - side, 0, side, side);
		IndexedImageSpan span = new IndexedImageSpan(context, Bitmap.createScaledBitmap(square, charSize, charSize, true));
		// At the end the run is appended; elsewhere insertAt needs an index into the raw text,
		// hence getCursorRawIndex instead of the selection.
		if(inputView.getSelectionStart() == inputView.length())
			inputView.appendText(placeholderFor(span));
		else
			inputView.insertAt(inputView.getCursorRawIndex(), placeholderFor(span));
		// Clears the flag onExport set; this is the only place it is reset, after the span is
		// inserted.
		processing = false;
	}
	
	/**
	 * Enlarges the next character to copy; once all are written the text shows plain.
	 */
	final void updateHint()
	{
		// Example: 8 raw chars mean 2 characters written, so commitment index 2 is enlarged;
		// integer division drops a partial run.
		int written = inputView.getRawText().length() / PLACEHOLDER.length();
		SpannableString hint = new SpannableString(signObject.commitment);
		// When every character is written, or more, no span is set, which avoids indexing past the
		// end.
		if(written < hint.length())
			hint.setSpan(new RelativeSizeSpan(1.6f), written, written + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintView.setText(hint);
	}
	
	/**
	 * Fixes the result from the input line: the characters in order, each span's index set to its
	 * position, and the bitmap with the characters side by side.
	 */
	final void fixResult()
	{
		Editable raw = inputView.getRawText();
		int count = raw.length() / PLACEHOLDER.length();
		pages = new IndexedImageSpan[count];
		// One row: 3 characters with charSize 50 give a 150x50 bitmap, with character i drawn at x
		// = i*50.
		bitmap = Bitmap.createBitmap(count * charSize, charSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for(int i = 0; i < count; i++)
		{
			int start = i * PLACEHOLDER.length();
			// Each run's span is looked up at its first char, and element 0 is taken, so every run
			// has to carry one IndexedImageSpan there.
			pages[i] = raw.getSpans(start, start + 1, IndexedImageSpan.class)[0];
			// Re-indexing here makes index the final position after mid-line inserts and
			// deletions.
			pages[i].index = i;
			// The cast requires each span's drawable to be a BitmapDrawable.
			canvas.drawBitmap(((BitmapDrawable) pages[i].getDrawable()).getBitmap(), i * charSize, 0, null);
		}
	}
	
	/**
	 * Closes the dialog and releases the pad. The dismissal also reaches GeneratorDismissListener.
	 */
	final void dismissDialog()
	{
		// dialog is set only by start, so this requires start to have run.
		this.dialog.dismiss();
		// A second call skips release because the field is cleared after the first.
		if(this.inputPanel != null)
		{
			this.inputPanel.release();
			this.inputPanel = null;
		}
	}
	
	public final Bitmap getBitmap()
	{
		// Null before fixResult.
		return bitmap;
	}
	
	public final IndexedImageSpan[] getPages()
	{
		return pages;
	}
	
	public final Object getTag()
	{
		// The value read from the resources in the constructor.
		return tag;
	}
}
