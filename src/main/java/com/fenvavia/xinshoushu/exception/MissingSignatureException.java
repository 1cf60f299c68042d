/*
 * Checked exception that carries only a message and adds no behaviour.
 */
package com.fenvavia.xinshoushu.exception;

public final class MissingSignatureException extends Exception {

	public MissingSignatureException(String msg) {
		super(msg);
	}

}
