/*
 * Extends IIndexExtension with prepareObject, which maps a locale and object to another object.
 */
package com.galtefen.axvdocsearch.extensions.interfaces;

import java.util.Locale;

public interface IIndexExtension2 extends IIndexExtension {

	public Object prepareObject(Locale locale, Object object);
	
}
