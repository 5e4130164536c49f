package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p><b>Interface permettant de customiser les résultats du search.</b></p>
 *  
 *  <p>
 *  Cette interface permet de passer des valeurs supplémentaires aux documents affichés dans le module de
 *  recherche.
 *  </p>
 *  
 *
 */
public interface ISearchExtension {

	/**
	 * Map keys used in the list maps passed to onChangeListSetLists: "key" holds a list's
	 * identifier and "label" holds its display label.
	 */
	public static final String SELECTION_MAP_KEY = "key";
	public static final String SELECTION_MAP_LABEL = "label";
  
	/**
	 * Called with the user and active search before any other method of the extension.
	 */
	public void initialize(Map<String, Object> parameters, IUser user, Search activeSearch);
	
	/**
	 * Permet de compléter les informations supplémentaires du document sélectionné par l'utilisateur.
	 * @param document le document à ajouter les informations supplémentaires
	 * @return le document complété
	 */
	public Document prepareDocument(Document document);

	/**
	 * Permet de compléter les informations supplémentaires du document sélectionné par l'utilisateur.
	 * @param contents les documents à ajouter les informations supplémentaires
	 * @return les documents complétés
	 */
	public List<Document> prepareDocuments(List<Document> contents);

	/**
	 * Permet de personaliser la liste des valeurs possibles pour la liste
	 * @param listName le nom de la liste
	 * @param values les valeurs existantes
	 * @return la liste des valeurs possibles (completée ou modifiée)
	 */
	public Collection<IOptionList.IOption> getListValues(String listName, Collection<IOptionList.IOption> values);
	
	/**
	 * Permet de modifier les contenus des listes lorsqu'une liste particulière est modifiée.
	 * @param changedlistKey la liste modifiée
	 * @param allLists les différentes listes modifiables ({@value SELECTION_MAP_LABEL} correspond au label de la liste et {@value SELECTION_MAP_KEY} la clé de cette liste)
	 * @return une liste de valeurs correspondant aux listes modifiées si la liste à la clé=la valeur (cf contenu du Map)
	 */
	public Map<String, Collection<String>> onChangeListSetLists(String changedlistKey, List<String> allLists, Map<String, Object> contentMap);
	
	/**
	 * Permet de remplir les éléments de filtres de la liste des custom filtres d'un groupe de filtre.
	 * @param fg
	 * @param filter
	 * @return
	 */
	public List<Object> getFilterCustomValue(FilterGroup fg, Filter filter);
	
	/**
	 * Permet de définir une variable filtre groupe par défaut détectable par le module 
	 * de recherche au besoin (ex. si la variable filtre groupe demandé n'est pas trouvé 
	 * par le module)
	 * @return le filtre groupe par défaut
	 */
	public FilterGroup getDefaultFilterGroup();
	
	/**
	 * Permet de masquer un groupe de filtre si l'utilisateur n'est pas autorisé à le voir. 
	 * @param fg le filtre groupe à tester
	 * @return true si l'utilisateur à le droit de le voir
	 */ 
	public boolean isAllowedToSeeFilterGroup(FilterGroup fg);

	/**
	 * Permet de filtrer les filtres groups par défaut et ceux de l'extension d'un groupe de filtre. 
	 * @param defaultFg la liste des filtres groupes
	 * @return la listes des filtres groupes disponibles pour l'utilisateur
	 */
	public List<FilterGroup> getCustomFilterGroups(List<FilterGroup> defaultFg);
	
	/**
	 * Kept only for compatibility; new code should not depend on it.
	 */
	@Deprecated
	public List<String> getCustomTagFieldsToHideForFilterGroup(FilterGroup fg);
	
	/**
	 * Permet de personnaliser si l'utilisateur doit sélectionner ou non les documents de son résultat.
	 * @return true si la sélection doit être affichée
	 */
	public boolean isSelectionDisplayed();
	
	/**
	 * Permet de réaliser une opération après sélection des documents.
	 * @param document le document sélectionné
	 */
	public void afterSelect(Document document, IResource resource);
	
	/**
	 * Ends the lifecycle begun by initialize.
	 */
	public void uninitialize();
}
