/*
 * Bridges the pad's export thread and the UI thread. onExport, called off the UI thread, only sets
 * a flag and posts. handleMessage, bound to the main looper, does the view work through the
 * generator it was built for.
 */
package com.fenvavia.xinshoushu.signature;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvavia.xinshoushu.UI.ExportCallback;

/**
 * Runs a BitmapGenerator's work on the UI thread: what 1 adds an exported character, what 5 tells
 * the signer that too few characters are written. As the pad's export callback it takes each
 * character from the export thread.
 */
final class GeneratorHandler extends Handler implements ExportCallback
{
	final BitmapGenerator generator;
	
	GeneratorHandler(BitmapGenerator generator)
	{
		// Uses the main looper whatever thread constructs it, so handleMessage always runs on the
		// UI thread.
		super(Looper.getMainLooper());
		this.generator = generator;
	}
	
	@Override
	public final void onExport(Bitmap bitmap)
	{
		// ok is refused until the character is in the input line
		this.generator.processing = true;
		// The bitmap travels as obj and is cast back in handleMessage.
		sendMessage(obtainMessage(1, bitmap));
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		if(message.what == 1)
		{
			this.generator.addCharacter((Bitmap) message.obj);
		}
		else if(message.what == 5)
		{
			// Shown centered for a long duration; message codes other than 1 and 5 are ignored.
			Toast toast = Toast.makeText(this.generator.context, "请完整抄写提示文字", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
