/*
 * Checked exception holding just a message, with no extra fields.
 */
package com.fenvavia.xinshoushu.exception;

public final class PropertyNotFoundException extends Exception {

	public PropertyNotFoundException(String msg) {
		super(msg);
	}

}
