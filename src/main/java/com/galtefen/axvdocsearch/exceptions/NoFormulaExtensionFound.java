package com.galtefen.axvdocsearch.exceptions;

/**
 * Exception if it has not been possible to find a formula extension handling a formula
 *
 */
public class NoFormulaExtensionFound extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked; thrown by BaseFormulaExtension.evaluate when no registered extension accepts a
	 * formula found in the text.
	 */
	public NoFormulaExtensionFound() {
		super();
	}

	public NoFormulaExtensionFound(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public NoFormulaExtensionFound(String message, Throwable cause) {
		super(message, cause);
	}

	public NoFormulaExtensionFound(String message) {
		super(message);
	}

	public NoFormulaExtensionFound(Throwable cause) {
		super(cause);
	}

}
