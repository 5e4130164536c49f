package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.vdp.ui.framework.foundation.Widget;

/**
 * <p><b>Interface permettant de customiser une page "Vide" dans le cadre de la recherche.</b></p>
 */

public interface IResourceSearchExtension3 extends
		IResourceSearchExtension2 {
	/**
	 * On récupère le template String à utiliser pour le widget.
	 * 
	 * ex : return "/template.xml";
	 * 
	 * @return
	 */
	public String getCustomTemplate();
	
	/**
	 * Permet de récupérer un composant à afficher en lieu et place d'un résultat_search
	 * s'il n'y a aucun résultat à afficher.
	 * @return
	 */
	public Widget getEmptyViewWidget();
}
