/*
 * Shared step for archive extractors: parses one unpacked file and appends its text to the
 * archive's result. The inner file's extension selects the extractor through FileExtractorsHelper.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.helpers.FileExtractorsHelper;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;

public class BaseFileArchiveExtractor {

	private static Logger LOG = Logger.getLogger(BaseFileArchiveExtractor.class);

	protected void indexFile(FileExtracted fileExtracted, File tmpFile) {

		try {
			String extensionFileInZip = FilenameUtils.getExtension(tmpFile.getName());

			// Passing true lets nested archives be unpacked too, so extraction recurses through
			// archives inside archives.
			if (FileExtractorsHelper.isAbleToParseContentForFileExtension(extensionFileInZip, true)) {
				try (InputStream fileInputStream = new FileInputStream(tmpFile)) {
					// A separate holder is used because extractors replace content. The inner text
					// is then appended and does not overwrite the archive's text.
					FileExtracted tmpFileExtracted = new FileExtracted();
					FileExtractorsHelper.parse(fileInputStream, extensionFileInZip, tmpFileExtracted);
					fileExtracted.addStringContent(tmpFileExtracted.getStringContent());
				}
			}

		} catch (Exception e) {
			LOG.error(e);
		}
	}

}
