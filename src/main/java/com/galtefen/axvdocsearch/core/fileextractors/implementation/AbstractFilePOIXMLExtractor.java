/*
 * Base for the OOXML Office extractors. It opens the stream as an OPC package, and POI's
 * ExtractorFactory builds a text extractor for it. The text is stored with curly apostrophes
 * straightened.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.InputStream;

import org.apache.poi.POIXMLTextExtractor;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.util.PackageHelper;

public abstract class AbstractFilePOIXMLExtractor implements IFileExtractor {

	protected static final Logger log = Logger.getLogger(AbstractFilePOIXMLExtractor.class);

	public void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		try {
			OPCPackage opcPackage = PackageHelper.open(inputStream);
			// This sets a per-thread POI preference for event-based extractors. It stays in effect
			// for later factory calls on the same thread.
			ExtractorFactory.setThreadPrefersEventExtractors(true);
			POIXMLTextExtractor textExtractor = ExtractorFactory.createExtractor(opcPackage);
			fileExtracted.setStringContent(fixOfficeApostrophe(textExtractor.getText()));
		} catch (Exception e) {
			String message = e.getMessage();
			if (message == null)
				message = "";
			log.info("Error in AbstractFilePOIXMLExtractor parse method : " + e.getClass() + " - " + message);
			// The exception is rethrown after logging. FileExtractorsHelper.parse then swallows
			// it.
			throw e;
		}
	}

	/**
	 * Replaces the right single quotation mark (0x2019) with a plain apostrophe.
	 */
	public String fixOfficeApostrophe(String textContent) {
		// Null or empty text yields "" rather than null, so callers always store a string.
		if (!StringUtils.isEmpty(textContent))
			return textContent.replaceAll("\\\u2019", "'");
		else
			return "";
	}
}
