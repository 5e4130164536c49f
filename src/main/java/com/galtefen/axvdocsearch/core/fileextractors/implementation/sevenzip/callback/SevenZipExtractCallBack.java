/*
 * Extracts 7-Zip archive entries one at a time under a destination folder and feeds them to the
 * FileExtracted bean. getStream resolves each entry's path, rejects paths outside the destination,
 * creates folders and opens a file that SevenZipSequentialOutStream fills chunk by chunk.
 * setOperationResult closes that file, adds the entry name as text and, for a file extracted OK,
 * indexes and then deletes it. Fields set by getStream are read back by setOperationResult, so
 * each entry needs that call order.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation.sevenzip.callback;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.implementation.BaseFileArchiveExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;

public class SevenZipExtractCallBack extends BaseFileArchiveExtractor implements IArchiveExtractCallback {
	
	private static Logger LOG = Logger.getLogger(SevenZipExtractCallBack.class);

	private IInArchive inArchive;
	/**
	 * Per-entry flags from getStream; setOperationResult uses them to skip content indexing for
	 * folders and rejected paths.
	 */
	private boolean isFolder;
	private boolean isOutsideDest;
	protected OutputStream outputStream;
	protected File dest;
	protected File destPath;
	protected FileExtracted fileExtracted;

	
	/**
	 * Constructor
	 * 
	 * @param inArchive
	 * @param dest
	 */
	public SevenZipExtractCallBack(IInArchive inArchive, String extension, FileExtracted fileExtracted, File dest) {
		super();

		this.inArchive = inArchive;
		this.dest = dest;
		this.fileExtracted = fileExtracted;
	}

	public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) throws SevenZipException {
		this.destPath = new File(this.dest, (String) inArchive.getProperty(index, PropID.PATH));

		isFolder = (Boolean) inArchive.getProperty(index, PropID.IS_FOLDER);
		// Returning null makes the library skip writing this entry, so nothing is created outside
		// dest.
		isOutsideDest = !this.isInsideDest(this.destPath);
		if (isOutsideDest) {
			return null;
		}
		if (isFolder) {
			this.destPath.mkdirs();
		}

		// Other ask modes create no file and get a null stream.
		if (!isFolder && (extractAskMode == ExtractAskMode.EXTRACT)) {
			try {
				// An archive need not hold an entry for the entry's folder.
				this.destPath.getParentFile().mkdirs();
				this.destPath.createNewFile();
				this.outputStream = new FileOutputStream(this.destPath);
			} catch (IOException e) {
				/*
				 * the file cannot be written, index its name instead
				 */
				this.indexEntryName();
				return null;
			}
			return new SevenZipSequentialOutStream(this.outputStream, this.fileExtracted, this.destPath);
		}

		return null;
	}

	public void prepareOperation(ExtractAskMode extractAskMode) throws SevenZipException {
	}

	public void setCompleted(long completeValue) throws SevenZipException {
	}

	public void setOperationResult(ExtractOperationResult extractOperationResult) throws SevenZipException {
		if (this.outputStream != null) {
			try {
				this.outputStream.close();
			} catch (IOException e) {
				LOG.error(e);
			}
			// Cleared so a later entry neither reuses nor closes this stream again.
			this.outputStream = null;
		}
		// Runs for every entry, folders and rejected paths included, so their names are
		// searchable.
		this.indexEntryName();
		if (isFolder || isOutsideDest) {
			return;
		}
		if (extractOperationResult.equals(ExtractOperationResult.OK)) {
			try {
				this.indexFile(this.fileExtracted, this.destPath);
				// The extracted copy is removed once indexed; if indexFile throws, the delete is
				// skipped and the error is only logged.
				this.destPath.delete();
			} catch (Exception e) {
				LOG.error(e);
			}
		}
	}

	public void setTotal(long total) throws SevenZipException {
	}

	private void indexEntryName() {
		this.fileExtracted.addStringContent(this.destPath.getName());
	}

	/**
	 * Canonical paths resolve ".." segments, so with dest /data/out the entry ../etc/x gives
	 * /data/etc/x, which lacks the prefix /data/out/ and is rejected.
	 */
	private boolean isInsideDest(File file) {
		try {
			String base = this.dest.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops /data/outer from passing as inside /data/out.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
}
