/*
 * Checked exception with a message; only this package can create it.
 */
package com.common.push.net;

public class NetworkErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	NetworkErrorException(String message) {
		super(message);
	}
}
