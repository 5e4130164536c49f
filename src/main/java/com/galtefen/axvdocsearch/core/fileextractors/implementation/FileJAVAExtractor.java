/*
 * Extractor picked for the JAVA extension, reading it as plain text.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FileJAVAExtractor extends FileTXTExtractor {

}
