/*
 * Fills the search-selection combo box of an edited document with the configured searches, and
 * keeps a second combo box of custom tags in step with the chosen search. init loads the search
 * list once into cSearch, which onAfterLoad and getSearchByName then read. onAfterLoad lists each
 * search, then, only if the tag field exists, registers a change listener that rebuilds the tag
 * options on every selection. It also fills those options once for a value already selected.
 * Failures at each stage are logged rather than thrown.
 */
package com.galtefen.axvdocsearch.ui.easysite.editor.extensions;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.document.extensions.BaseEditorExtension;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.document.fields.ComboBoxField;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.List;

public class VDocSearchEditorExtension extends BaseEditorExtension {
	private static final long serialVersionUID = 1970522488084593986L;
	
	protected static Logger log = Logger.getLogger(VDocSearchEditorExtension.class);
	
	/**
	 * Configured searches, set by init; it stays null if loading fails, and the loops over it then
	 * throw into the surrounding catch blocks.
	 */
	protected List<Search> cSearch = null;

	public VDocSearchEditorExtension() {
		super();
	}

	@Override
	public void init() {
		super.init();
		try {
			cSearch = XMLHelper.loadSearches();
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	@Override
	public boolean onAfterLoad() {
		try {
			AbstractField searchNameAbstractField = getDocument().getAbstractFieldByName("searchName");
			if (searchNameAbstractField != null) {
				ComboBoxField searchNameComboBoxField = (ComboBoxField)searchNameAbstractField.getDefaultWidget();

				// Each option uses the search name as its value and the site module's static
				// string for the label key as its text, so the stored field value is the name that
				// getSearchByName later matches.
				List<Option> cOption = new ArrayList<Option>();
				
				for (Search search : cSearch) {
					Option option = new Option(search
							.getName(), getSiteModule().getStaticString(
							search.getLabel()));
					cOption.add(option);
				}
				searchNameComboBoxField.setOptions(cOption);
				
				AbstractField browsingCustomTagNameAbstractField = getDocument().getAbstractFieldByName("browsingCustomTagName");
				if(browsingCustomTagNameAbstractField != null){
					// Event throwing is switched on for the search combo box before the listener
					// that reacts to selection changes is attached.
					searchNameComboBoxField.setThrowEvents(true);
					searchNameComboBoxField.addChangeListener(new ChangeListener() {
						public void onChange(ChangeEvent changeEvent) {
							try {
								// Fields are looked up again at change time rather than captured,
								// so the listener always reads the document's current fields.
								AbstractField browsingCustomTagNameAbstractField = getDocument().getAbstractFieldByName("browsingCustomTagName");
								if (browsingCustomTagNameAbstractField != null) {
									ComboBoxField browsingCustomTagNameComboBoxField = (ComboBoxField)browsingCustomTagNameAbstractField.getDefaultWidget();
									AbstractField searchNameAbstractField = getDocument().getAbstractFieldByName("searchName");
									if(searchNameAbstractField != null && searchNameAbstractField.getValue() != null){
										String searchName = (String)searchNameAbstractField.getValue();
										// An empty or null selection clears the tag options
										// instead of leaving those of the previous search.
										if(!"".equals(searchName)){
											Search search = getSearchByName(searchName);
											List<Option> cOption = new ArrayList<Option>();
											// A name with no matching search gives null here and
											// the loop throws; the catch logs it and the tag
											// options stay as they were.
											for(CustomTag customTag : search.getCCustomTag()){
												Option option = new Option(customTag.getName(), getSiteModule().getStaticString(customTag.getLabel()));
												cOption.add(option);
											}
											browsingCustomTagNameComboBoxField.setOptions(cOption);
										} else {
											browsingCustomTagNameComboBoxField.setOptions(new ArrayList<Option>());
										}
									} else {
										browsingCustomTagNameComboBoxField.setOptions(new ArrayList<Option>());
									}
								} 
							} catch (Exception e) {
								log.error(e);
							}
						}
					});
					// Initial fill for a document loaded with a search already chosen; unlike the
					// listener, an empty value leaves the tag options untouched.
					ComboBoxField browsingCustomTagNameComboBoxField = (ComboBoxField) browsingCustomTagNameAbstractField.getDefaultWidget();
					if(searchNameAbstractField.getValue() != null){
						String searchName = (String)searchNameAbstractField.getValue();
						if(!"".equals(searchName)){
							Search search = getSearchByName(searchName);
							cOption = new ArrayList<Option>();
							for(CustomTag customTag : search.getCCustomTag()){
								Option option = new Option(customTag.getName(), getSiteModule().getStaticString(customTag.getLabel()));
								cOption.add(option);
							}
							browsingCustomTagNameComboBoxField.setOptions(cOption);
						}
					}
				} 
			}
		} catch (Exception e) {
			log.error(e);
		}
		return super.onAfterLoad();
	}
		
	/**
	 * Linear scan with no early exit: if several searches share a name the last one wins, and null
	 * comes back when none matches or when cSearch is null, the latter after logging the
	 * exception.
	 */
	protected Search getSearchByName(String searchName){
		Search search = null;
		try{
			for(Search testSearch : cSearch){
				if(testSearch.getName().equals(searchName)){
					search = testSearch;
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
		return search;
	}
}
