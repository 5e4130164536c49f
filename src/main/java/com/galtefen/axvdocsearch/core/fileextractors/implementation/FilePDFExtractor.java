/*
 * Extracts the text of a PDF with PDFBox. It loads the document, strips the text of all its pages,
 * straightens curly apostrophes and replaces the holder's content. The document is always closed.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;

public class FilePDFExtractor implements IFileExtractor {

	protected static final Logger log = Logger.getLogger(FilePDFExtractor.class);

	public void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		PDDocument pdf = null;
		try {
			// The whole stream is read to load the document before any text is stripped.
			pdf = PDDocument.load(inputStream);
			PDFTextStripper stripper = new PDFTextStripper();
			fileExtracted.setStringContent(fixOfficeApostrophe(stripper.getText(pdf)));
		} catch (Exception e) {
			String message = e.getMessage();
			if (message == null)
				message = "";
			log.info("Error in FilePDFExtractor parse method : " + e.getClass() + " - " + message);
			// The exception is rethrown after logging. FileExtractorsHelper.parse swallows it.
			throw e;
		} finally {
			if (pdf != null) {
				try {
					// Close errors are ignored so they do not replace an exception already being
					// thrown.
					pdf.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Null or empty text gives "". Otherwise every ’ becomes '.
	 */
	public String fixOfficeApostrophe(String textContent) {
		if (!StringUtils.isEmpty(textContent))
			return textContent.replaceAll("\\\u2019", "'");
		else
			return "";
	}
}
