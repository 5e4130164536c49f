/*
 * Unchecked exception that only wraps the cause of a failed indexation.
 */
package com.galtefen.axvdocsearch.exceptions;

public class FatalIndexationException extends RuntimeException {
	private static final long serialVersionUID = 1L;
    public FatalIndexationException(Throwable throwable)
    {
        super(throwable);
    }
}
