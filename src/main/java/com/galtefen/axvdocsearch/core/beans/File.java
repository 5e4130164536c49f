package com.galtefen.axvdocsearch.core.beans;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A file attached to an indexed object (value of a file custom tag). It is indexed as
 * "fileName¤extension¤hyperLink¤id", so the text fields default to "" rather than null.
 */
public class File {
	protected String id = "";
	protected String fileName = "";
	/**
	 * Without the dot, e.g. "pdf".
	 */
	protected String extension = "";
	protected String hyperLink = "";
	/**
	 * This bean never reads or closes the stream; the code that sets it owns it.
	 */
	protected InputStream inputStream = null;
	/**
	 * Text extracted from the content, kept so the content is not parsed again.
	 */
	protected String textToIndex = "";
	/**
	 * Empty rather than null when unset, like the text fields.
	 */
	protected String tmpFileAbsolutePath = "";
	protected boolean hashSupport = false;
	/**
	 * Values the index extension needs to load the content later (see IFileHashSupport).
	 */
	protected Map<String, Object> mHashSupportParameter = null;

	public File() {
		this.mHashSupportParameter = new HashMap<>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getHyperLink() {
		return hyperLink;
	}

	public void setHyperLink(String hyperLink) {
		this.hyperLink = hyperLink;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public String getTextToIndex() {
		return textToIndex;
	}

	public void setTextToIndex(String textToIndex) {
		this.textToIndex = textToIndex;
	}

	public String getTmpFileAbsolutePath() {
		return tmpFileAbsolutePath;
	}

	public void setTmpFileAbsolutePath(String tmpFileAbsolutePath) {
		this.tmpFileAbsolutePath = tmpFileAbsolutePath;
	}

	public boolean isHashSupport() {
		return hashSupport;
	}

	public void setHashSupport(boolean hashSupport) {
		this.hashSupport = hashSupport;
	}

	/**
	 * Returns the live map from the constructor; with no setter it is never null.
	 */
	public Map<String, Object> getmHashSupportParameter() {
		return mHashSupportParameter;
	}
}
