package cn.org.bjca.error;

public final class NestedCauseException extends Exception {

	Exception cause;

	/**
	 * getCause returns this field rather than the cause that Throwable itself holds.
	 */
	@Override
	public final Throwable getCause() {
		return cause;
	}

}
