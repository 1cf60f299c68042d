package cn.org.bjca.error;

public final class MessageCauseException extends Exception {

	Exception cause;

	public MessageCauseException(String msg, Exception cause) {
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
