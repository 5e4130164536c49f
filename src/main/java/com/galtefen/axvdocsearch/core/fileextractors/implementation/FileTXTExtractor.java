/*
 * Reads the whole stream into memory and stores the decoded bytes as the content. Other text-like
 * extractors reuse it by extending this class.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileTXTExtractor implements IFileExtractor {

	protected static final Logger log = Logger.getLogger(FileTXTExtractor.class);

	public void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		try {

			// A fixed 1000-byte buffer. Each read copies only the nbByteRead bytes actually
			// filled.
			byte[] data = new byte[1000];
			ByteArrayOutputStream outputTabStream = new ByteArrayOutputStream();

			int nbByteRead = 0;
			while ((nbByteRead = inputStream.read(data)) != -1) {
				outputTabStream.write(data, 0, nbByteRead);
			}

			// toString() decodes with the platform default charset, so non-ASCII text depends on
			// the JVM setting.
			fileExtracted.setStringContent(outputTabStream.toString());

		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}
}
