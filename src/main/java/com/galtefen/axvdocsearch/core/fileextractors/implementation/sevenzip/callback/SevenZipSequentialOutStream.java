package com.galtefen.axvdocsearch.core.fileextractors.implementation.sevenzip.callback;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

import org.apache.commons.io.IOUtils;

public class SevenZipSequentialOutStream implements ISequentialOutStream {

	private static Logger LOG = Logger.getLogger(SevenZipSequentialOutStream.class);

	protected OutputStream outputStream;
	protected FileExtracted fileExtracted;
	protected File destPath;

	public SevenZipSequentialOutStream(OutputStream outputStream, FileExtracted fileExtracted, File destPath) {
		this.outputStream = outputStream;
		this.fileExtracted = fileExtracted;
		this.destPath = destPath;
	}

	/**
	 * Writes the whole chunk and then flushes the stream, leaving it open for any later chunk
	 * for the same entry.
	 */
	public int write(byte[] data) throws SevenZipException {
		try {
			IOUtils.copy(new ByteArrayInputStream(data), this.outputStream);
			outputStream.flush();
		} catch (IOException e) {
			/*
			 * when writing fails, just index the file name
			 */
			this.fileExtracted.addStringContent(destPath.getName());
			LOG.error(destPath.getName() + ": " + e);
		}

		// Reports the full chunk as consumed even when writing failed, so extraction carries on
		// with the next chunk.
		return data.length;
	}

}
