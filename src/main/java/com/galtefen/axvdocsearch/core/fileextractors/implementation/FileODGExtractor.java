package com.galtefen.axvdocsearch.core.fileextractors.implementation;

/**
 * ODG files give the text of their content.
 */
public class FileODGExtractor extends AbstractFileOOExtractor {

}
