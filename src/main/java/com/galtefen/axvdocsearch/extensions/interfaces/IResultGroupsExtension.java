package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IResultGroupsExtension {

	/**
	 * Holder for a custom result group: the indexes to query and the search parameters keyed by
	 * name. Both start as empty, mutable collections, and the setters replace them by reference
	 * without copying.
	 */
	public class CustomResultGroup{
		protected List<Index> cIndex = null;
		protected Map<String, SearchElement> searchParameters = null;
	
		public CustomResultGroup(){
			cIndex            = new ArrayList<Index>();
			searchParameters  = new HashMap<String, SearchElement>();
		}
		
		public List<Index> getcIndex() {
			return cIndex;
		}
		public void setcIndex(List<Index> cIndex) {
			this.cIndex = cIndex;
		}
		public Map<String, SearchElement> getSearchParameters() {
			return searchParameters;
		}
		public void setSearchParameters(Map<String, SearchElement> searchParameters) {
			this.searchParameters = searchParameters;
		}
	}
  
	/**
	 * Receives the search extension in use, so that result groups can reuse its logic for the same
	 * user and search.
	 */
	public void initialize(Map<String, Object> parameters, ISearchExtension vdocSearchExtension, IUser user, Search search);
	
	/**
	 * Permet de rajouter des clés de résultats de groups personnalisées.
	 * @return une Liste de clés de résultat group personnalisé
	 */
	public List<String> getCResultGroupsKeys()  throws Exception;
	
	/**
	 * Permet de rajouter des "labels" de résultats de groups personnalisés.
	 * Le label ici possède le même "id" que la clé d'entré.
	 * @param resultGroupKey la clé du label
	 * @return un String correspond au label du résultat group
	 * @throws Exception
	 */
	public String getCustomResultGroupLabel(String resultGroupKey  ) throws Exception;
	
	/**
	 * Permet de créer un résultat de groups personnalisés.
	 * @param resultGroupKey la clé de résultat_group
	 * @param fg
	 * @param searchParameters
	 * @return un nouvel object de résult group avec les données souhaitées.
	 * @throws Exception
	 */
	public CustomResultGroup getCustomResultGroup(String resultGroupKey, FilterGroup fg, Map<String, SearchElement> searchParameters) throws Exception;
	
	/**
	 * Ends the lifecycle begun by initialize.
	 */
	public void uninitialize();
}
