/*
 * Extractor picked for the VSDX extension, using the inherited OOXML path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FileVSDXExtractor extends AbstractFilePOIXMLExtractor {

}
