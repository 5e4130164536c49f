/*
 * Checked exception thrown by the XML configuration helper, either wrapping parser and I/O
 * failures or reporting a missing definition; each constructor passes its arguments straight to
 * Exception.
 */
package com.galtefen.axvdocsearch.helpers.core.xml.helper.exception;

public class XMLHelperException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLHelperException() {
		super();
	}

	public XMLHelperException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public XMLHelperException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLHelperException(String message) {
		super(message);
	}

	public XMLHelperException(Throwable cause) {
		super(cause);
	}

}
