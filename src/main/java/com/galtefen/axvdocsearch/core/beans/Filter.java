package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.beans.Interfaces.IFormulaSupport;
import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFormulaExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IFormulaExtension;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Collection;

/**
 * A predefined search criterion of a filter group. The value may hold ${...} formulas, resolved by
 * evaluate on a copy.
 */
public class Filter implements IFormulaSupport<Filter> {
	private final static Logger LOG = Logger.getLogger(Filter.class);

	protected String name = "";
	protected int type = 0;
	/**
	 * operator, value and format stay null until set, unlike name, which starts as "".
	 */
	protected String operator = null;
	protected String value = null;
	protected String format = null;
	protected boolean customValue = false;
	protected boolean normalized = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isCustomValue() {
		return customValue;
	}

	public void setCustomValue(boolean customValue) {
		this.customValue = customValue;
	}

	public boolean isNormalized() {
		return normalized;
	}

	public void setNormalized(boolean normalized) {
		this.normalized = normalized;
	}

	/**
	 * Returns a copy whose value has its formulas replaced; a null value stays null.
	 */
	@Override
	public Filter evaluate(Collection<IFormulaExtension> formulaExtensions) {
		// Cloning first keeps the formula on this shared definition.
		Filter filterOut = this.clone();
		if (value != null) {
			// Only the value is evaluated; name, operator, format and flags are copied as they
			// are.
			filterOut.value = (String) BaseFormulaExtension.evaluate(value, formulaExtensions);
		}
		return filterOut;
	}

	@Override
	public Filter clone() {
		Filter filter = null;
		try {
			// A shallow copy is enough: every field is a string or a primitive, and strings cannot
			// be changed.
			filter = (Filter) super.clone();
		} catch (CloneNotSupportedException e) {
			// The error is only logged and null is returned.
			LOG.error(e);
		}
		return filter;
	}
}
