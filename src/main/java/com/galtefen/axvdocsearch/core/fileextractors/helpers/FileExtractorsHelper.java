/*
 * Chooses an extractor for a file extension by reflection, building the class name from the
 * upper-cased extension. parse instantiates that class and hands it the stream and result holder.
 * isAbleToParseContentForFileExtension answers whether such a class exists and caches each
 * positive answer. Archive formats are answered by a caller flag instead of a class lookup.
 */
package com.galtefen.axvdocsearch.core.fileextractors.helpers;

import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.interfaces.IFileExtractor;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FileExtractorsHelper {

	private static final Logger LOG = Logger.getLogger(FileExtractorsHelper.class);

	public static final Set<String> EXTRACTORS_EXTENSIONS_ARCHIVES;
	/**
	 * Mutable cache of upper-cased extensions whose extractor class was found. It is filled only
	 * by isAbleToParseContentForFileExtension.
	 */
	public static Set<String> EXTRACTORS_EXTENSIONS = new HashSet<String>();

	static {
		Set<String> setTemp = new HashSet<String>();
		setTemp.add("ZIP");
		setTemp.add("TAR");
		setTemp.add("7Z");
		EXTRACTORS_EXTENSIONS_ARCHIVES = Collections.unmodifiableSet(setTemp);
	}

	/**
	 * Null arguments, a missing extractor class and extractor failures are all logged and
	 * swallowed. The caller gets no exception, and fileExtracted keeps whatever the extractor had
	 * set.
	 */
	public static void parse(InputStream inputStream, String extension, FileExtracted fileExtracted) throws Exception {
		try {
			if (inputStream == null) {
				throw new Exception("Stream is null");
			}

			if (fileExtracted == null) {
				throw new Exception("FileExtracted is null");
			}

			@SuppressWarnings("rawtypes")
			Class cFileExtractor;
			// For example, "pdf" becomes ...implementation.FilePDFExtractor.
			String fileExtractorClassName = getFileExtractorClassName(extension);
			IFileExtractor fileExtractor = null;
			try {
				cFileExtractor = Class.forName(fileExtractorClassName);
				fileExtractor = (IFileExtractor) cFileExtractor.newInstance();
			} catch (Exception ee) {
				LOG.warn(ee);
			}
			if (fileExtractor != null) {
				fileExtractor.parse(inputStream, extension, fileExtracted);
			}
		} catch (Exception e) {
			LOG.info(e);
		}
	}

	public static boolean isAbleToParseContentForFileExtension(String fileExtension, boolean includeArchive) {
		try {

			if (StringUtils.isEmpty(fileExtension)) {
				return false;
			}

			// Archives return the flag before any class lookup. "zip" with includeArchive false
			// gives false even though FileZIPExtractor exists.
			if (EXTRACTORS_EXTENSIONS_ARCHIVES.contains(fileExtension.toUpperCase())) {
				return includeArchive;
			}

			if (EXTRACTORS_EXTENSIONS.contains(fileExtension.toUpperCase())) {
				return true;
			}

			String fileExtractorClassName = getFileExtractorClassName(fileExtension);

			@SuppressWarnings("rawtypes")
			Class cFileExtractor = null;

			try {
				cFileExtractor = Class.forName(fileExtractorClassName);
			} catch (ClassNotFoundException e) {
				LOG.info("Unable to find file exctractor for classname " + fileExtractorClassName);
				LOG.debug(e);
			}

			if (cFileExtractor == null)
				return false;

			// Only successes are cached, so an extension without a class is looked up again on
			// every call.
			EXTRACTORS_EXTENSIONS.add(fileExtension.toUpperCase());
			return true;
		} catch (Exception e) {
			LOG.error(e);
		}

		return false;
	}

	private static String getFileExtractorClassName(String fileExtension) {
		// Upper-casing makes the mapping case-insensitive: "docx" and "DocX" both give
		// FileDOCXExtractor.
		return "com.galtefen.axvdocsearch.core.fileextractors.implementation.File" + fileExtension.toUpperCase() + "Extractor";
	}
}
