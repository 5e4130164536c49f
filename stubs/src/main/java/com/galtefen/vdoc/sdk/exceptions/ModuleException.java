// Stand-in for the host platform SDK: an error of the SDK.
package com.galtefen.vdoc.sdk.exceptions;

public class ModuleException extends SDKException {
	public ModuleException(String message) {
		super(message);
	}
}
