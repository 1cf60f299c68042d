package com.fenvavia.xinshoushu.exception;

/**
 * Checked exception for configuration errors that can carry an underlying Exception.
 */
public final class ConfigException extends Exception {

	/**
	 * Null when the one-argument constructor was used, so getCause then returns null.
	 */
	Exception cause;

	public ConfigException(String msg) {
		super(msg);
	}

	public ConfigException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	/**
	 * The cause is kept in this field and not passed to super, so this override is what exposes
	 * it.
	 */
	@Override
	public final Throwable getCause() {
		return cause;
	}

}
