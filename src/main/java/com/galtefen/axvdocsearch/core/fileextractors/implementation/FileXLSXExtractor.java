/*
 * Extractor picked for the XLSX extension, using the inherited OOXML path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FileXLSXExtractor extends AbstractFilePOIXMLExtractor {

}
