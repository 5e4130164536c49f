package com.galtefen.axvdocsearch.exceptions;

/**
 * Used to throw a SearchException specific to AxvDocSearch
 *
 */
public class SearchException extends RuntimeException
{

    /**
     * Unchecked, so search callers are not forced to catch it.
     */
    public SearchException(Throwable throwable)
    {
        super(throwable);
    }

    public SearchException(String string)
    {
        super(string);
    }

}
