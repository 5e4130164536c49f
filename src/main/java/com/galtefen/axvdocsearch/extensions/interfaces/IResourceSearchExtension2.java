package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;

/**
 * <p><b>Interface permettant de customiser la finalisation de création du DocumentSearchResource après son initialisation.</b></p>
 */
public interface IResourceSearchExtension2 extends IResourceSearchExtension {
	/**
	 * Permet de surcharger les informations contenu dans un DocumentSearchResource juste avant de l'ajouter à la liste.
	 * 
	 * @param docToEdit
	 * @param doc
	 */
	public void customizeViewModelItem(ViewModelItem docToEdit, Document doc);
	
}
