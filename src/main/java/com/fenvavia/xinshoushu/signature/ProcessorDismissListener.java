/*
 * Relays each dismissal of the dialog it is registered on to the processor's onDismissed, which
 * notifies the listener's onClosed.
 */
package com.fenvavia.xinshoushu.signature;

import android.content.DialogInterface;

final class ProcessorDismissListener implements DialogInterface.OnDismissListener
{
	final ImageSignProcessor processor;
	
	ProcessorDismissListener(ImageSignProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface)
	{
		this.processor.onDismissed();
	}
}
