/*
 * Base for the legacy binary Office extractors. It opens the stream as a POI OLE2 file system, and
 * POI's ExtractorFactory chooses the matching text extractor. The text is stored with curly
 * apostrophes straightened.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.InputStream;

import org.apache.poi.POIOLE2TextExtractor;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public abstract class AbstractFilePOIOLE2Extractor implements IFileExtractor {

	protected static final Logger log = Logger.getLogger(AbstractFilePOIOLE2Extractor.class);

	public void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		try {
			POIFSFileSystem poifsFileSystem = new POIFSFileSystem(inputStream);
			// The factory picks the extractor from the entries inside the OLE2 container, not from
			// the extension argument.
			POIOLE2TextExtractor poiole2TextExtractor = ExtractorFactory.createExtractor(poifsFileSystem);
			fileExtracted.setStringContent(fixOfficeApostrophe(poiole2TextExtractor.getText()));
		} catch (Exception e) {
			String message = e.getMessage();
			if (message == null)
				message = "";
			log.info("Error in AbstractFilePOIOLE2Extractor parse method : " + e.getClass() + " - " + message);
			// The exception is rethrown after logging. FileExtractorsHelper.parse then swallows
			// it.
			throw e;
		}
	}

	/**
	 * Turns each right single quotation mark into a plain apostrophe: "it’s" becomes "it's". Null
	 * or empty input returns "".
	 */
	public String fixOfficeApostrophe(String textContent) {
		if (!StringUtils.isEmpty(textContent))
			return textContent.replaceAll("\\\u2019", "'");
		else
			return "";
	}
}
