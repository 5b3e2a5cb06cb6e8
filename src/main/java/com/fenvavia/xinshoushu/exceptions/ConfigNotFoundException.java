package com.fenvavia.xinshoushu.exceptions;

/**
 * Unchecked: ConfigManager throws it without declaring it.
 */
public class ConfigNotFoundException extends RuntimeException {

	public ConfigNotFoundException(String message) {
		super(message);
	}
}
