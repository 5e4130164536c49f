/*
 * Extractor picked for the VSD extension, using the inherited OLE2 path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FileVSDExtractor extends AbstractFilePOIOLE2Extractor {

}
