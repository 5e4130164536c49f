/*
 * Contract for reading an input stream's content into a FileExtracted bean using a named parser
 * class.
 */
package com.galtefen.axvdocsearch.core.fileextractors.interfaces;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;

import java.io.InputStream;

public interface IFileExtractor {

	public void parse(InputStream inputstream, String parserclass, FileExtracted fileExtracted) throws Exception;
}
