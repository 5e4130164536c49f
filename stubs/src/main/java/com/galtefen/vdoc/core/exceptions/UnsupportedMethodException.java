// Stand-in for the host platform SDK: a call the object does not support.
package com.galtefen.vdoc.core.exceptions;

public class UnsupportedMethodException extends RuntimeException {
	public UnsupportedMethodException(String message) {
		super(message);
	}

	public UnsupportedMethodException(String message, String[] parameters) {
		super(message);
	}
}
