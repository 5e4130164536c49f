package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODS files are loaded but give no text.
 */
public class FileODSExtractor extends AbstractFileOOExtractor {

}
