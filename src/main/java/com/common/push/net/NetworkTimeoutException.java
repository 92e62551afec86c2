package com.common.push.net;

/**
 * Thrown when a connect or socket read times out. Messages from HttpEngine carry the cause's
 * message followed by its stack trace.
 */
public class NetworkTimeoutException extends Exception {

	private static final long serialVersionUID = -8400402866132227939L;
	
	NetworkTimeoutException(String message) {
		super(message);
	}

	/**
	 * Uses an empty message, not null, so getMessage() never returns null here.
	 */
	NetworkTimeoutException() {
		super("");
	}

	/**
	 * Constructs a new instance of this class with its walkback, message
	 * and the exception which describes the cause of the exceptional condition.
	 *
	 * @param detailMessage
	 *            the detail message for the exception.
	 * @param throwable
	 *            the cause of the exceptional condition.
	 */
	public NetworkTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a new instance of this class with its walkback and
	 * the Throwable object which describes the cause of the exceptional condition.
	 *
	 * @param throwable
	 *            the cause of the exceptional condition.
	 */
	public NetworkTimeoutException(Throwable throwable) {
		super(throwable);
	}
}
