package com.fenvavia.xinshoushu.exceptions;

public class ApiNotInitializedException extends Exception {

	public ApiNotInitializedException(String message) {
		super(message);
	}
}
