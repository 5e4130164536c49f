/*
 * Extractor picked for the DOCX extension, using the inherited OOXML path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FileDOCXExtractor extends AbstractFilePOIXMLExtractor {

}
