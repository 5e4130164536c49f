// Stand-in for the host platform SDK: the base error of the SDK.
package com.galtefen.vdoc.sdk.exceptions;

public class SDKException extends RuntimeException {
	public SDKException(String message) {
		super(message);
	}

	public SDKException(String message, String[] parameters) {
		super(message);
	}

	public SDKException(String message, Throwable cause, String[] parameters) {
		super(message, cause);
	}

	public SDKException(Throwable cause) {
		super(cause);
	}
}
