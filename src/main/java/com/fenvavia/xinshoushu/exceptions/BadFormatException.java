package com.fenvavia.xinshoushu.exceptions;

/**
 * Unchecked: ConfigManager throws it without declaring it.
 */
public class BadFormatException extends RuntimeException {

	public BadFormatException(String message) {
		super(message);
	}

	public BadFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
