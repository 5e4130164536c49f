/*
 * IndexException subtype for failures while formatting an index value, and each constructor passes
 * its message, cause or both to IndexException unchanged.
 */
package com.galtefen.axvdocsearch.exceptions;

/**
 * FormatIndexValueException
 *
 */
public class FormatIndexValueException extends IndexException
{

	private static final long serialVersionUID = 1L;

	public FormatIndexValueException(Throwable throwable)
    {
        super(throwable);
    }

    public FormatIndexValueException(String string)
    {
        super(string);
    }
    
    public FormatIndexValueException(String string, Throwable throwable)
    {
        super(string, throwable);
    }
}
