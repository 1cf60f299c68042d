/*
 * Forwards each dismissal of the dialog it is registered on to the onClosed method of the
 * generator's listener, read at dismissal time.
 */
package com.fenvavia.xinshoushu.signature;

import android.content.DialogInterface;

final class GeneratorDismissListener implements DialogInterface.OnDismissListener
{
	final BitmapGenerator generator;
	
	GeneratorDismissListener(BitmapGenerator generator)
	{
		this.generator = generator;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface)
	{
		this.generator.listener.onClosed();
	}
}
