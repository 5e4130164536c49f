/*
 * Unchecked base exception for index value errors, and its three constructors pass a message, a
 * cause or both straight to RuntimeException.
 */
package com.galtefen.axvdocsearch.exceptions;

/**
 * IndexException
 *
 */
public class IndexException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	public IndexException(Throwable throwable)
    {
        super(throwable);
    }

    public IndexException(String string)
    {
        super(string);
    }
    
    public IndexException(String string, Throwable throwable)
    {
        super(string, throwable);
    }
}
