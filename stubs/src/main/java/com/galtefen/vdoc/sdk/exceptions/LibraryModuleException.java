// Stand-in for the host platform SDK: an error of the SDK.
package com.galtefen.vdoc.sdk.exceptions;

public class LibraryModuleException extends ModuleException {
	public LibraryModuleException(String message) {
		super(message);
	}
}
