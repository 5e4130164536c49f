package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODS files give the text of their content.
 */
public class FileODSExtractor extends AbstractFileOOExtractor {

}
