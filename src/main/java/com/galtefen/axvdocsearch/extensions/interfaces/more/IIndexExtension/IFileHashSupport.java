/*
 * Optional index hooks: one returns a string-to-string map for an object's custom tag, and the
 * other takes a File for an object and returns a File.
 */
package com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.File;

import java.util.Locale;
import java.util.Map;

public interface IFileHashSupport {
	
	public Map<String, String> getCustomTagFilesHash(Locale locale, Object object, CustomTag customTag);
	
	public File addInputStreamToFile(Locale locale, Object object, File file);
	
}
