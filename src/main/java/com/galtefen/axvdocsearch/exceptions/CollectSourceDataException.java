package com.galtefen.axvdocsearch.exceptions;

/**
 * Used to throw a CollectSourceDataException specific to AxvDocSearch
 *
 */
public class CollectSourceDataException extends RuntimeException
{

    /**
     * Wraps an underlying cause unchecked, so callers need not declare it.
     */
    public CollectSourceDataException(Throwable throwable)
    {
        super(throwable);
    }

    public CollectSourceDataException(String string)
    {
        super(string);
    }

}
