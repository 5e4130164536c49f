// Stand-in for the host platform SDK: an error of the SDK.
package com.galtefen.vdoc.sdk.exceptions;

public class RenderException extends SDKException {
	public RenderException(String message) {
		super(message);
	}
}
