package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.type.handlers;

import com.galtefen.axvdocsearch.exceptions.FormatIndexValueException;
import com.galtefen.axvdocsearch.exceptions.ParseIndexValueException;

/**
 * Returns a lucene friendly representation of a given type
 * 
 * @param <T>
 *            the type to handle
 */
public interface TypeHandler<T> {

	/**
	 * It formats the typed value to a string, for lucene.
	 * 
	 * @param value
	 *            the value
	 * @return formatted value
	 */
	public String format(T value) throws FormatIndexValueException;

	/**
	 * It parses a formatted value from lucene.
	 * 
	 * @param formattedValue
	 *            formatted value
	 * @return the value
	 * @throws ParseIndexValueException
	 */
	public T parse(String formattedValue) throws ParseIndexValueException;

}
