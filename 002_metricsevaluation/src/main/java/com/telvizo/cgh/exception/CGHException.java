package com.telvizo.cgh.exception;

/**
 * Checked exception of the application. The code identifies the kind of failure and the cause
 * carries the original exception.
 */
public class CGHException extends Exception {

	private static final long serialVersionUID = 1L;

	public CGHException(Throwable cause) {
		super(cause);
	}

	public CGHException(int code, Throwable cause) {
		super("Error " + code + ": " + cause, cause);
	}
}
