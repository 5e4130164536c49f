package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Map;

/**
 * Filters and drives navigation over documents for a given user and search.
 */
public interface INavigationExtension {
	
	/**
	 * The user given here is the one isDisplayed checks rights against.
	 */
	public void initialize(Map<String, Object> parameters, IUser user, Search in_search);

	/**
	 * Indique si un document doit être affiché dans le graphe de navigation.
	 * @param doc Document dont on teste le stockage par l'utilisateur
	 * @return True si l'utilisateur a le droit de voir le document
	 */
	public boolean isDisplayed(Document doc);
	
	/**
	 * Navigue vers le code PO du document donné.
	 * 
	 * @param doc Document dont on veut la navigation
	 */
	public void navigate(Document doc);
	
	/**
	 * Ends the navigation session opened by initialize.
	 */
	public void uninitialize();
	
}
