/*
 * Adapter from the input view's change callback to BitmapGenerator.updateHint, so the enlarged
 * hint character follows every insertion or deletion.
 */
package com.fenvavia.xinshoushu.signature;

import com.fenvavia.xinshoushu.UI.TextChangeListener;

/**
 * Moves the generator's hint to the next character whenever the input line changes.
 */
final class HintChangeListener implements TextChangeListener
{
	final BitmapGenerator generator;
	
	HintChangeListener(BitmapGenerator generator)
	{
		this.generator = generator;
	}

	@Override
	public final void onTextChanged()
	{
		this.generator.updateHint();
	}
}
