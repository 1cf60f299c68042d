/*
 * Checked exception made from a message alone, nothing more.
 */
package com.fenvavia.xinshoushu.exception;

public final class StateException extends Exception {

	public StateException(String msg) {
		super(msg);
	}

}
