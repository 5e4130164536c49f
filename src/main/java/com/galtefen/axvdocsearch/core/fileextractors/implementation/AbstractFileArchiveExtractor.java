package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;

/**
 * Template for archive formats: subclasses open the stream and step through entries, while this
 * class unpacks them to a temp folder, indexes them, then deletes the folder.
 */
public abstract class AbstractFileArchiveExtractor extends BaseFileArchiveExtractor implements IFileExtractor {

	private static Logger LOG = Logger.getLogger(AbstractFileArchiveExtractor.class);

	protected abstract void initialize(InputStream inputStream) throws ArchiveException, IOException;

	protected abstract void uninitialize() throws IOException;

	protected abstract ArchiveEntry getNextEntry() throws IOException;

	protected abstract void copyStream(FileOutputStream fout) throws IOException;

	@Override
	public void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		initialize(inputStream);

		ArchiveEntry entry = getNextEntry();
		// The folder name is extension plus current millis inside the temp dir, so two calls in the
		// same millisecond with the same extension share a folder.
		File dest = new File(System.getProperty("java.io.tmpdir"), extension + System.currentTimeMillis());
		if (!dest.exists()) {
			dest.mkdirs();
		}

		List<String> filesToIndex = new ArrayList<String>();
		while (entry != null) {
			try {

				File destPath = new File(dest.toString(), entry.getName());
				// Reject entries that would be written outside the extraction folder
				if (!destPath.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
					throw new IOException("Archive entry outside of target folder : " + entry.getName());
				}
				if (entry.isDirectory()) {
					destPath.mkdirs();
				} else {
					// copyStream reads the current entry's bytes, so the write must happen before
					// getNextEntry advances. An archive need not hold an entry for the entry's folder.
					destPath.getParentFile().mkdirs();
					destPath.createNewFile();
					FileOutputStream fout = new FileOutputStream(destPath);
					copyStream(fout);

					fout.close();
					filesToIndex.add(destPath.getPath());
				}
			} catch (Exception e) {
				LOG.error(e);
				// A failed entry still contributes its name to the searchable text.
				fileExtracted.addStringContent(entry.getName());
			}
			entry = getNextEntry();
		}

		// Entries are indexed only after the archive stream is closed, each adding its file name
		// and then its content.
		uninitialize();

		for (String string : filesToIndex) {
			File tmpFile = new File(string);
			fileExtracted.addStringContent(tmpFile.getName());
			indexFile(fileExtracted, tmpFile);
		}

		cleanFiles(dest);
	}

	/**
	 * Deletes depth-first because a directory can only be removed once empty.
	 */
	private void cleanFiles(File dest) {
		if (dest.isDirectory()) {
			File[] files = dest.listFiles();
			for (File file : files) {
				cleanFiles(file);
			}
		}

		dest.delete();
	}
}
