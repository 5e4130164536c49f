// Stand-in for the host platform SDK: a looked-up object that does not exist.
package com.galtefen.vdoc.core.exceptions;

public class MissingObjectException extends RuntimeException {
	public MissingObjectException(String message) {
		super(message);
	}
}
