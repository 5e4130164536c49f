// Stand-in for the host platform SDK: an unrecoverable host error.
package com.galtefen.vdoc.core.exceptions;

public class FatalException extends RuntimeException {
	public FatalException(Throwable cause) {
		super(cause);
	}
}
