package com.fenvavia.xinshoushu.exceptions;

public class SignatureNotGeneratedException extends Exception {

	public SignatureNotGeneratedException(String message) {
		super(message);
	}
}
