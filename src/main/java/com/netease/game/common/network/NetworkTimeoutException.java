/*
 * Checked exception for network timeouts; every constructor only forwards to Exception. The
 * no-argument form is visible only within this package and uses an empty message.
 */
package com.netease.game.common.network;

public class NetworkTimeoutException extends Exception {

	private static final long serialVersionUID = -8400402866132227939L;

	public NetworkTimeoutException(String detailMessage) {
		super(detailMessage);
	}

	NetworkTimeoutException() {
		super("");
	}

	public NetworkTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetworkTimeoutException(Throwable throwable) {
		super(throwable);
	}
}
