package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODP files are loaded but give no text.
 */
public class FileODPExtractor extends AbstractFileOOExtractor {

}
