package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODT files are loaded but give no text.
 */
public class FileODTExtractor extends AbstractFileOOExtractor {

}
