/*
 * Describes one search criterion: a comparison operator, the values it applies to and a normalized
 * flag. The ten operator names are string constants, and OPERATORS_LG_KEY pairs each of them with
 * a label key string. A new element uses the equals operator, is not normalized and has no value
 * list until one is set.
 */
package com.galtefen.axvdocsearch.core.beans;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchElement {

	public static final String OPERATOR_EQUALS = "equals";
	public static final String OPERATOR_NOTEQUALS = "notequals";
	public static final String OPERATOR_STARTSWITH = "startsWith";
	public static final String OPERATOR_ENDSWITH = "endsWith";
	public static final String OPERATOR_CONTENTS = "contents";
	public static final String OPERATOR_BEFORE = "before";
	public static final String OPERATOR_AFTER = "after";
	public static final String OPERATOR_BETWEEN = "between";
	public static final String OPERATOR_MINOR = "minor";
	public static final String OPERATOR_MAJOR = "major";

	/**
	 * Filled once in the static block and wrapped with Collections.unmodifiableMap, so put or
	 * remove on it throws UnsupportedOperationException; it holds exactly one entry per operator
	 * constant.
	 */
	public static final Map<String, String> OPERATORS_LG_KEY;
	static {
		Map<String, String> init_OPERATORS_LG_KEY = new HashMap<>();
		init_OPERATORS_LG_KEY.put(OPERATOR_AFTER, "LG_COMPARATOR_IS_AFTER");
		init_OPERATORS_LG_KEY.put(OPERATOR_BEFORE, "LG_COMPARATOR_IS_BEFORE");
		init_OPERATORS_LG_KEY.put(OPERATOR_BETWEEN, "LG_COMPARATOR_BETWEEN");
		init_OPERATORS_LG_KEY.put(OPERATOR_CONTENTS, "LG_COMPARATOR_CONTENTS");
		init_OPERATORS_LG_KEY.put(OPERATOR_ENDSWITH, "LG_COMPARATOR_ENDS_WITH");
		init_OPERATORS_LG_KEY.put(OPERATOR_EQUALS, "LG_COMPARATOR_EQUALS");
		init_OPERATORS_LG_KEY.put(OPERATOR_MAJOR, "LG_COMPARATOR_IS_MAJOR");
		init_OPERATORS_LG_KEY.put(OPERATOR_MINOR, "LG_COMPARATOR_IS_MINOR");
		init_OPERATORS_LG_KEY.put(OPERATOR_NOTEQUALS, "");
		init_OPERATORS_LG_KEY.put(OPERATOR_STARTSWITH, "LG_COMPARATOR_STARTS_WITH");

		OPERATORS_LG_KEY = Collections.unmodifiableMap(init_OPERATORS_LG_KEY);
	}

	protected String operator = OPERATOR_EQUALS;
	protected boolean normalized = false;
	/**
	 * Null until setValue is called; the setter stores the given list itself, so later changes to
	 * that list show through here.
	 */
	protected List<Object> value = null;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public List<Object> getValue() {
		return value;
	}

	public void setValue(List<Object> value) {
		this.value = value;
	}

	public boolean isNormalized() {
		return normalized;
	}

	public void setNormalized(boolean normalized) {
		this.normalized = normalized;
	}

}
