/*
 * Base for the OpenDocument extractors. It loads the stream with ODFDOM and stores the editable
 * text of the whole document as the extracted content.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.InputStream;

import org.odftoolkit.odfdom.doc.OdfDocument;
import org.odftoolkit.odfdom.incubator.doc.text.OdfEditableTextExtractor;

public abstract class AbstractFileOOExtractor implements IFileExtractor {

	protected static final Logger log = Logger.getLogger(AbstractFileOOExtractor.class);

	public void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		OdfDocument odfDoc = null;
		try {
			odfDoc = OdfDocument.loadDocument(inputStream);
			// setStringContent replaces any earlier content rather than appending to it.
			fileExtracted.setStringContent(OdfEditableTextExtractor.newOdfEditableTextExtractor(odfDoc).getText());
		} catch (Exception e) {
			// Load or extraction errors are only logged here and not rethrown. The caller sees the
			// content unchanged.
			String message = e.getMessage();
			if (message == null)
				message = "";
			log.info("Error in AbstractFileOOExtractor parse method : " + e.getClass() + " - " + message);
		} finally {
			if (odfDoc != null) {
				try {
					// Failures while closing are ignored so they cannot hide the outcome of the
					// parse.
					odfDoc.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
