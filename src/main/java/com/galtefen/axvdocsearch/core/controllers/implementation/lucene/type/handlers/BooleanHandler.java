package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.type.handlers;

/**
 * Converts boolean to string for indexing in DB and the other way round
 * <p/>
 * 
 * 
 */
public class BooleanHandler {

	/**
	 * It formats a boolean into a string, for db
	 * 
	 * @param numberValue
	 *            a Boolean, a Number or a String holding either
	 * @return formatted boolean value
	 */
	public static String format(Object numberValue) {
		// A null value is indexed as false rather than failing.
		if (numberValue == null) {
			return Boolean.FALSE.toString();
		}

		if (numberValue instanceof String) {
			try {
				// Numeric strings are tried first, so "0" becomes false and "2.5" becomes true.
				// Any other string falls back to Boolean.valueOf, which is true only for "true" in
				// any case.
				numberValue = Double.valueOf((String) numberValue);
			} catch (NumberFormatException nfe) {
				numberValue = Boolean.valueOf((String) numberValue);
			}
		}

		if (numberValue instanceof Boolean) {
			return numberValue.toString();
		}

		// Anything that is neither Boolean nor String must be a Number, or a ClassCastException is
		// thrown. Any non-zero value maps to true.
		Double dbl = ((Number) numberValue).doubleValue();
		if (dbl.doubleValue() != 0.0) {
			return Boolean.TRUE.toString();
		} else {
			return Boolean.FALSE.toString();
		}

	}

	/**
	 * It parses a formatted boolean from db.
	 * 
	 * @param v
	 *            the formatted boolean
	 * @return the parsed boolean
	 */
	public static Boolean parse(String v) {
		return Boolean.valueOf(v);
	}
}
