// Stand-in for the host platform SDK: an error of the SDK.
package com.galtefen.vdoc.sdk.exceptions;

public class SiteModuleException extends ModuleException {
	public SiteModuleException(String message) {
		super(message);
	}
}
