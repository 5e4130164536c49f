/*
 * Extractor picked for the PPT extension, using the inherited OLE2 path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FilePPTExtractor extends AbstractFilePOIOLE2Extractor {

}
