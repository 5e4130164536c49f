package com.galtefen.axvdocsearch.extensions.interfaces;

/**
 * L'extension de recherche permet de modifier les templates du module de recherche pour celui
 * que vous souhaitez. 
 * On rentre l'identifiant du template que vous souhaiter remplacer (identifiant de ce type : "ctfic.template").
 * Et la méthode vous renvoie le template en question, à vous de le surcharger afin 
 * que sa forme vous convienne.
 */
public interface IResourceSearchExtension5 extends 
				IResourceSearchExtension3 {

	/**
	 * Remplace le template des différents éléments de Recherche par celui souhaité.
	 * @param templateToReplace
	 * @return
	 */
	public String getCustomTemplate(String templateToReplace);
	
}
