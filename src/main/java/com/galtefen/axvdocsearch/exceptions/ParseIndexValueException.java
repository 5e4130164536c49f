/*
 * IndexException subtype for failures while parsing an index value, and each constructor passes
 * its message, cause or both to IndexException unchanged.
 */
package com.galtefen.axvdocsearch.exceptions;

/**
 * ParseIndexValueException
 *
 */
public class ParseIndexValueException extends IndexException
{

	private static final long serialVersionUID = 1L;

	public ParseIndexValueException(Throwable throwable)
    {
        super(throwable);
    }

    public ParseIndexValueException(String string)
    {
        super(string);
    }
    
    public ParseIndexValueException(String string, Throwable throwable)
    {
        super(string, throwable);
    }
}
