/*
 * Carries one signature request: the header text with an optional enlarged span, dialog placement
 * and size limits, and afterwards the results, a signature string and a bitmap that encodeBitmap
 * turns into PNG Base64 text.
 */
package com.fenvavia.xinshoushu.signature;

import android.graphics.Bitmap;
import android.util.Base64;

import com.fenvavia.xinshoushu.Interface.DoodleController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SignObject implements Cloneable
{
	public Bitmap bitmap;
	public String base64;
	public String title;
	/**
	 * spanStart and spanEnd are inclusive character indices into text; -1 means no span.
	 */
	public int spanStart;
	public int spanEnd;
	public String label;
	public boolean ready;
	/**
	 * Copied into the dialog window's x and y attributes.
	 */
	public int offsetX;
	public int offsetY;
	public boolean showBorder;
	public boolean fullscreen;
	public DoodleController doodle;
	public String signature;
	public String text;
	public int paddingX;
	public int paddingY;
	/**
	 * maxWidth and maxHeight size the pad against the screen; minWidth and minHeight become the
	 * cap that getBitmap scales down to.
	 */
	public int maxWidth;
	public int maxHeight;
	public int minWidth;
	public int minHeight;
	public int dialogWidth;
	public int dialogHeight;
	public int buttonSize;
	public int quality;
	public int penSize;
	public int dataType;
	public boolean required;
	/**
	 * The text a signer of dataType 30..39 copies character by character.
	 */
	public String commitment;
	
	public SignObject(String text)
	{
		this.bitmap = null;
		this.base64 = null;
		this.ready = false;
		this.offsetX = 0;
		this.offsetY = 0;
		this.showBorder = true;
		this.fullscreen = false;
		this.signature = null;
		this.paddingX = 0;
		this.paddingY = 0;
		this.maxWidth = 800;
		this.maxHeight = 600;
		this.minWidth = 100;
		this.minHeight = 80;
		this.dialogWidth = 1100;
		this.dialogHeight = 150;
		this.buttonSize = 50;
		this.quality = 75;
		this.penSize = 20;
		this.dataType = 20;
		this.required = true;
		
		this.text = text;
		this.spanStart = -1;
		this.spanEnd = -1;
		this.ready = true;
		boolean spanValid = spanStart >= 0 && spanStart <= spanEnd && spanEnd < this.text.length();
		if (spanValid)
		{
			// pad the highlighted span with a space on each side
			StringBuffer stringBuffer = new StringBuffer(this.text);
			stringBuffer.insert(spanStart, " ");
			stringBuffer.insert(spanStart + (spanEnd - spanStart + 2), " ");
			this.text = stringBuffer.toString();
			spanStart++;
			spanEnd++;
		}
	}
	
	public final void encodeBitmap()
	{
		// A null bitmap leaves base64 as it was.
		if (this.bitmap != null)
		{
			try
			{
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect, and the quality
				// field is not used here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream);
				arrayOutputStream.flush();
				// The bitmap is recycled and dropped once compressed, so a second call finds it
				// null and does nothing.
				bitmap.recycle();
				bitmap = null;
				byte[] byteBuffer = arrayOutputStream.toByteArray();
				// Base64.DEFAULT inserts line breaks into the output.
				base64 = Base64.encodeToString(byteBuffer, Base64.DEFAULT);
				arrayOutputStream.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
