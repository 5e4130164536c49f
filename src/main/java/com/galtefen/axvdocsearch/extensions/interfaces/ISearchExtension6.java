package com.galtefen.axvdocsearch.extensions.interfaces;

/**
 * Permet de répondre à la modification du résultat group.
 * 
 *
 */
public interface ISearchExtension6  extends ISearchExtension5 {

	/**
	 * Receives the key of the result group the user has just selected.
	 */
	public void onResultGroupChange(String resultGroupSelected);
	
}
