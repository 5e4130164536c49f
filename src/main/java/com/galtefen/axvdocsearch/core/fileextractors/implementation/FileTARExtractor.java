/*
 * Handles TAR through the ZIP extractor, whose stream factory detects the archive format.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.vdoc.sdk.utils.Logger;

public class FileTARExtractor extends FileZIPExtractor {

	private static Logger LOG = Logger.getLogger(FileTARExtractor.class);

}
