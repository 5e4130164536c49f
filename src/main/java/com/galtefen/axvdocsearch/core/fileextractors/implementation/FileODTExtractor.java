package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODT files give the text of their content.
 */
public class FileODTExtractor extends AbstractFileOOExtractor {

}
