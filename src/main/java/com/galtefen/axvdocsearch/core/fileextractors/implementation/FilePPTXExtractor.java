/*
 * Extractor picked for the PPTX extension, using the inherited OOXML path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FilePPTXExtractor extends AbstractFilePOIXMLExtractor {

}
