package com.fenvavia.xinshoushu.exceptions;

public class WrongDataTypeException extends Exception {

	public WrongDataTypeException(String message) {
		super(message);
	}
}
