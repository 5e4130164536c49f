package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.util.Collection;

/**
 * Adds selection of several documents at once and per-column rendering of the result view.
 */
public interface ISearchExtension2 extends ISearchExtension {

	/**
	 * Permet de réaliser une opération après sélection des documents.
	 * @param cdl
	 */
	public void afterSelectDocuments(Collection<Document> cdl, IResource resource);

	/**
	 * Permet d'ajouter une valeur particulière à une colonne de la vue résultat.
	 * 
	 * @deprecated utilisez {@link #customizeViewColumnControl(Document, Column, Object)}
	 * @param col la colonne de la vue résultat
	 * @param value la valeur devant être affectée à la colonne
	 * @return le widget devant être affiché dans la colonne correspondante
	 */
	@Deprecated
	public Widget customizeViewColumnControl(Column col, Object value);

	/**
	 * Permet d'ajouter une valeur particulière à une colonne de la vue résultat.
	 * 
	 * @param doc doc à afficher
	 * @param col la colonne de la vue résultat
	 * @param value la valeur devant être affectée à la colonne
	 * @return le widget devant être affiché dans la colonne correspondante
	 */
	public Widget customizeViewColumnControl(Document doc, Column col, Object value);

	/**
	 * Permet d'ajouter une valeur particulière à une colonne de la vue résultat.
	 * 
	 * @deprecated
	 * @param keyColumn la clé de la colonne à traiter
	 * @param value les valeurs existantes
	 * @return la valeur devant être affichée pour la colonne donnée correspondant à la clé donnée
	 */
	@Deprecated
	public Collection<Object> getValue(String keyColumn, Collection<Object> value);
}
