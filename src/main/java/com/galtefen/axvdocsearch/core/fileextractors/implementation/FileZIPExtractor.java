/*
 * Implements the archive hooks with Commons Compress. initialize opens an archive stream,
 * getNextEntry and copyStream read entries from it, and uninitialize closes it. The hooks must be
 * called in that order.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.io.IOUtils;

public class FileZIPExtractor extends AbstractFileArchiveExtractor {

	private static Logger LOG = Logger.getLogger(FileZIPExtractor.class);
	/**
	 * State shared by all the hooks, set by initialize. Any hook called before initialize would
	 * hit a null.
	 */
	protected ArchiveInputStream ais;

	@Override
	protected ArchiveEntry getNextEntry() throws IOException {
		return ais.getNextEntry();
	}

	@Override
	protected void uninitialize() throws IOException {
		ais.close();
	}

	@Override
	protected void initialize(InputStream inputStream) throws ArchiveException {
		ArchiveStreamFactory asf = new ArchiveStreamFactory();

		// ArchiveStreamFactory detects the format from the stream's signature using mark and
		// reset, which the BufferedInputStream supports.
		ais = asf.createArchiveInputStream(new BufferedInputStream(inputStream));
	}

	@Override
	protected void copyStream(FileOutputStream fout) throws IOException {
		// Copies only the current entry's bytes, because the archive stream stops at the end of
		// each entry.
		IOUtils.copy(ais, fout);
	}
}
