package com.galtefen.axvdocsearch.core.fileextractors.implementation;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.implementation.sevenzip.callback.SevenZipExtractCallBack;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;

import java.io.File;
import java.io.InputStream;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.util.ByteArrayStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 7-Zip archives need random access, so the stream is read into memory; every entry is unpacked to
 * a temp folder by SevenZipExtractCallBack, which indexes its name and content, then the folder is
 * deleted.
 */
public class File7ZExtractor implements IFileExtractor {

	public void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		// Named as the extension followed by the current milliseconds, e.g. "7z" then the
		// millisecond count.
		File dest = new File(System.getProperty("java.io.tmpdir"), extension + System.currentTimeMillis());
		dest.mkdirs();
		// A null format lets 7-Zip detect the archive type from the bytes; the whole archive must
		// fit in the heap.
		IInArchive inArchive = SevenZip.openInArchive(null, new ByteArrayStream(IOUtils.toByteArray(inputStream), false));
		try {
			// null: every entry of the archive, in extract mode
			inArchive.extract(null, false, new SevenZipExtractCallBack(inArchive, extension, fileExtracted, dest));
		} finally {
			// Runs whether or not extraction succeeds.
			inArchive.close();
			FileUtils.deleteDirectory(dest);
		}
	}
}
