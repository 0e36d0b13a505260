package com.shidian.SDK.utils.exception;

/**
 * Stand-in for the maker's SDK exception: a checked exception carrying a message.
 */
public class SDException extends Exception {
	private static final long serialVersionUID = 1L;

	public SDException(String message) {
		super(message);
	}

	public SDException(String message, Throwable cause) {
		super(message, cause);
	}
}
