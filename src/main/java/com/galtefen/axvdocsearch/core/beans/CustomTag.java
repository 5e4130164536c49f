/*
 * Describes one searchable tag of an index: its name, label, type and operators, how it appears in
 * a search form (list, tree, interval, multiple selection, custom control), how list values are
 * indexed, and an optional default-value formula. Identity is the name alone, since hashCode and
 * equals both use only name. Tags with equal names therefore collapse in sets and match each other
 * in List.contains or removeAll. evaluate returns a copy whose default value is computed from
 * defaultFormula through the given formula extensions, and the receiver is left untouched.
 */
package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.beans.Interfaces.IFormulaSupport;
import com.galtefen.axvdocsearch.core.beans.enums.ListIndexingMode;
import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFormulaExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IFormulaExtension;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class CustomTag implements IFormulaSupport<CustomTag>{
	public final static String MULTIPLESEARCH_MODE_LIST = "list";
	public final static String MULTIPLESEARCH_MODE_CHECKBOXES = "checkboxes";
	private final static Logger LOG = Logger.getLogger(CustomTag.class);
			
	protected String name = "";
	protected String label = "";
	protected int type = 0;
	protected boolean collection = false;
	protected boolean list = false;
	protected String listOperator = "contents";
	/**
	 * Null until set. The getter returns this same array, so changes made through it alter the tag
	 * and any clone of it.
	 */
	protected String[] operators = null;
	protected String defaultOperator = null;
	/**
	 * Holds only the target tag's name, and getAliasFor resolves it against an Index on each call.
	 */
	protected String aliasFor = null;
	protected String description = null;
	protected boolean hideSingleOperator = true;
	protected boolean tree = false;
	protected boolean multipleSearch = false;
	/**
	 * Expected to be one of the two MULTIPLESEARCH_MODE constants, but the setter accepts any
	 * string.
	 */
	protected String multipleSearchMode = MULTIPLESEARCH_MODE_CHECKBOXES ; 
	protected boolean onChangeList = false;
	protected boolean interval = false;
	protected boolean optional = false;
	protected boolean active = false;
	protected String customControl = null;
	protected boolean throwEventsOnLoad = true;
	protected Foreign foreign = null;
	/**
	 * Formula text that evaluate passes to BaseFormulaExtension. The computed result goes into
	 * defaultValue on the copy that evaluate returns.
	 */
	protected String defaultFormula = null;
	protected Object defaultValue = null;
	protected Section parentSection = null;
	/**
	 * Shared by reference between a tag and its clones, so entries put through one are seen by the
	 * other.
	 */
	protected Map<String, Object> parameters = new HashMap<String, Object>();
	protected boolean excludeFromFullText = false;
	protected ListIndexingMode listIndexingMode = ListIndexingMode.VALUE;
	
	public boolean isExcludeFromFullText() {
		return excludeFromFullText;
	}

	public void setExcludeFromFullText(boolean excludeFromFullText) {
		this.excludeFromFullText = excludeFromFullText;
	}
	
	

	/**
	 * Returns which value of a field will be indexed. See {@link ListIndexingMode} for more 
	 * details.
	 * @return the listIndexingMode
	 */
	public ListIndexingMode getListIndexingMode() {
		return listIndexingMode;
	}

	/**
	 * Sets which value of a field will be indexed. See {@link ListIndexingMode} for more 
	 * details.
	 * @param listIndexingMode the listIndexingMode to set
	 */
	public void setListIndexingMode(ListIndexingMode listIndexingMode) {
		this.listIndexingMode = listIndexingMode;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isCollection() {
		return collection;
	}
	public void setCollection(boolean collection) {
		this.collection = collection;
	}
	public boolean isList() {
		return list;
	}
	public void setList(boolean list) {
		this.list = list;
	}
	public String getListOperator() {
		return listOperator;
	}
	public void setListOperator(String listOperator) {
		this.listOperator = listOperator;
	}
	public String[] getOperators() {
		return operators;
	}
	public void setOperators(String[] operators) {
		this.operators = operators;
	}
	
	public String getDefaultOperator() {
		return defaultOperator;
	}
	public void setDefaultOperator(String defaultOperator) {
		this.defaultOperator = defaultOperator;
	}
	
	/**
	 * Looks the alias target up by name through Index.getCustomTag. That lookup yields null for
	 * "contents", for names ending in "_norm" or "_hash", and for names that are neither declared,
	 * auto-defined nor recognised as system tags. The index must be non-null.
	 */
	public CustomTag getAliasFor(Index index) {
		return index.getCustomTag(aliasFor);
	}
	public void setAliasFor(String aliasFor) {
		this.aliasFor = aliasFor;
	}
	/**
	 * True when a target name was set through setAliasFor. It does not check that the target tag
	 * exists.
	 */
	public boolean isAlias() {
		return StringUtils.isNotEmpty(aliasFor);
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the hideSingleOperator
	 */
	public boolean isHideSingleOperator() {
		return hideSingleOperator;
	}

	/**
	 * @param hideSingleOperator the hideSingleOperator to set
	 */
	public void setHideSingleOperator(boolean hideSingleOperator) {
		this.hideSingleOperator = hideSingleOperator;
	}

	/**
	 * @return the tree
	 */
	public boolean isTree() {
		return tree;
	}

	/**
	 * @param tree the tree to set
	 */
	public void setTree(boolean tree) {
		this.tree = tree;
	}

	public boolean isMultipleSearch() {
		return multipleSearch;
	}

	public void setMultipleSearch(boolean multipleSearch) {
		this.multipleSearch = multipleSearch;
	}

	public String getMultipleSearchMode() {
		return multipleSearchMode;
	}

	public void setMultipleSearchMode(String multipleSearchMode) {
		this.multipleSearchMode = multipleSearchMode;
	}

	public boolean isOnChangeList() {
		return onChangeList;
	}

	public void setOnChangeList(boolean onChangeList) {
		this.onChangeList = onChangeList;
	}

	public boolean isInterval() {
		return interval;
	}

	public void setInterval(boolean interval) {
		this.interval = interval;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * @return the customControl
	 */
	public String getCustomControl() {
		return customControl;
	}

	/**
	 * @param customControl the customControl to set
	 */
	public void setCustomControl(String customControl) {
		this.customControl = customControl;
	}

	/**
	 * @return the throwEventsOnLoad
	 */
	public boolean isThrowEventsOnLoad() {
		return throwEventsOnLoad;
	}

	/**
	 * @param throwEventsOnLoad the throwEventsOnLoad to set
	 */
	public void setThrowEventsOnLoad(boolean throwEventsOnLoad) {
		this.throwEventsOnLoad = throwEventsOnLoad;
	}

	public Foreign getForeign() {
		return foreign;
	}

	public void setForeign(Foreign foreign) {
		this.foreign = foreign;
	}

	public String getDefaultFormula() {
		return defaultFormula;
	}

	public void setDefaultFormula(String defaultFormula) {
		this.defaultFormula = defaultFormula;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}
	
	public Section getParentSection() {
		return parentSection;
	}

	public void setParentSection(Section parentSection) {
		this.parentSection = parentSection;
	}

	/**
	 * Works on a clone, so the receiver's defaultValue stays as it was. Every other field of the
	 * result equals the receiver's, and object fields are shared by reference.
	 */
	@Override
	public CustomTag evaluate(Collection<IFormulaExtension> formulaExtension) {
        CustomTag customTagOut = this.clone();
        customTagOut.defaultValue = BaseFormulaExtension.evaluate(defaultFormula, formulaExtension);
        return customTagOut;
	}

	/**
	 * Built from name only, to match equals. A tag whose name changes after it is stored in a
	 * hash-based collection will no longer be found there.
	 */
	@Override
	public int hashCode(){
		return new HashCodeBuilder().append(name).toHashCode();
	}
	
	/**
	 * Two tags are equal when their names are equal, whatever their other settings. For example,
	 * two tags named "author" with different labels compare equal.
	 */
	@Override 
	public boolean equals(Object obj) {
		if (obj == this) 
			return true;
		if ((obj instanceof CustomTag)) {
			CustomTag other = (CustomTag) obj;
			if (name.equals(other.getName()))
				return true;
		}
		return false;
	}
	

    /**
     * Makes a shallow copy: super.clone already copies every field by reference, and the four
     * assignments below repeat that for foreign, defaultValue, parameters and parentSection. The
     * copy therefore shares those objects and the operators array with the original. If cloning is
     * refused, the error is logged and null is returned.
     */
    @Override
    public CustomTag clone() {
		CustomTag customTag = null;
		try {
			customTag = (CustomTag) super.clone();
	    	customTag.foreign = foreign;
	    	customTag.defaultValue = defaultValue;
	    	customTag.parameters = parameters;
	    	customTag.parentSection = parentSection;
		} catch (CloneNotSupportedException e) {
			LOG.error(e);
		}
		return customTag;
    }
    
    @Override
    public String toString(){
        return "CustomTag [name=" + name + ", type=" + type + "]";
    }
}
