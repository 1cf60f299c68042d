/*
 * Checked exception whose only content is the message passed in.
 */
package com.fenvavia.xinshoushu.exception;

public final class SignException extends Exception {

	public SignException(String msg) {
		super(msg);
	}

}
