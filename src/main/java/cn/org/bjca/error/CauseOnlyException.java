package cn.org.bjca.error;

/**
 * getCause reports this field rather than the cause that Throwable itself keeps.
 */
public final class CauseOnlyException extends Exception {

	Exception cause;

	@Override
	public final Throwable getCause() {
		return cause;
	}

}
