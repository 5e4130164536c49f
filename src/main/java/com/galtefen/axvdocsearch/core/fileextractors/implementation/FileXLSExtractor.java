/*
 * Extractor picked for the XLS extension, using the inherited OLE2 path.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FileXLSExtractor extends AbstractFilePOIOLE2Extractor {

}
