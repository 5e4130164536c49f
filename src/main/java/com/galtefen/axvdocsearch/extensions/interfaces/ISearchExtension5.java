package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Document;

import java.util.Collection;

/**
 * Permet de répondre à la modification d'un ou plusieurs paramètres.
 * 
 *
 */
public interface ISearchExtension5  extends ISearchExtension4 {

	/**
	 * Répond à la modification d'un des paramètres.
	 * @param key
	 * @param sdSearchSelection
	 */
	public void afterSelectDocuments(String key, Collection<Document> sdSearchSelection);
	
}
