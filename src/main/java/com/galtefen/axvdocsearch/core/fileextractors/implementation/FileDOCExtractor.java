/*
 * Extractor picked for the DOC extension, using the inherited OLE2 path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FileDOCExtractor extends AbstractFilePOIOLE2Extractor {

}
