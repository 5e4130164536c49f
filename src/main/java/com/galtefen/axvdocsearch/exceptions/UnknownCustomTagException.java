package com.galtefen.axvdocsearch.exceptions;

/**
 * Used to throw a UnknownCustomTagException specific to AxvDocSearch
 *
 */
public class UnknownCustomTagException extends Exception
{

    /**
     * Checked exception, unlike the others here: callers must declare or catch it.
     */
    public UnknownCustomTagException(Throwable throwable)
    {
        super(throwable);
    }

    public UnknownCustomTagException(String string)
    {
        super(string);
    }

}
