/*
 * Extractor picked for the PROPERTIES extension, reading it as plain text.
 */
package com.galtefen.axvdocsearch.core.fileextractors.implementation;

public class FilePROPERTIESExtractor extends FileTXTExtractor {

}
