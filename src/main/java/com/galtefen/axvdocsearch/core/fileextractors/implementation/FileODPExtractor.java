package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODP files give the text of their content.
 */
public class FileODPExtractor extends AbstractFileOOExtractor {

}
