// Stand-in for the host platform SDK: an error of the SDK.
package com.galtefen.vdoc.sdk.exceptions;

public class DirectoryModuleException extends ModuleException {
	public DirectoryModuleException(String message) {
		super(message);
	}
}
