package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODG files are loaded but give no text.
 */
public class FileODGExtractor extends AbstractFileOOExtractor {

}
