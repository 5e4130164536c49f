/*
 * Mutable holder for the text pulled from a file and an untyped metadata map that extractors fill
 * in.
 */
package com.galtefen.axvdocsearch.core.fileextractors.beans;

import java.util.Map;

public class FileExtracted {
	
	protected String stringContent			= "";
	protected Map metadata					= null;
	
	public String getStringContent() {
		return stringContent;
	}
	public void setStringContent(String stringContent) {
		this.stringContent = stringContent;
	}
	/**
	 * Each call adds a leading space. Appending "a" to the initial "" gives " a".
	 */
	public void addStringContent(String stringContent) {
		this.stringContent += ( " " + stringContent );
	}
	public Map getMetadata() {
		return metadata;
	}
	public void setMetadata(Map metadata) {
		this.metadata = metadata;
	}
}
