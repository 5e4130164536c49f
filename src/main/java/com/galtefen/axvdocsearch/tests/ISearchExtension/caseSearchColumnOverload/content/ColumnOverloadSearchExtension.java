package com.galtefen.axvdocsearch.tests.ISearchExtension.caseSearchColumnOverload.content;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;

import java.util.Map;

public class ColumnOverloadSearchExtension extends BaseSearchExtension {
	
	protected String columnName = "";
	
	@Override
	public void initialize(Map<String, Object> parameters, IUser user, Search search) {
		super.initialize(parameters, user, search);
		
		// If COLUMN_NAME is absent this becomes null, and then no column name can match it.
		columnName = (String)parameters.get("COLUMN_NAME");
	}
	
	@Override
	public Widget customizeViewColumnControl(Document document, Column column, Object widget) {
		
		// Only the configured column is wrapped; every other column goes to the base behaviour.
		if (column.getName().equals(this.columnName)) {
			// The cast assumes this column's widget value is a String; any other type throws
			// ClassCastException.
			String existingContent = (String)widget;
			// The text is escaped first, so only the added b and i tags are read as markup, e.g.
			// "a<b" becomes "<b><i>a&lt;b</i></b>".
			return new CtlHtml("<b><i>"+escapeHtml(existingContent)+"</i></b>");
		}
		
		return super.customizeViewColumnControl(document, column, widget);
	}
	
	/**
	 * Escapes the five characters that are special in HTML text and attributes, and returns null
	 * for null input.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				// The ampersand is handled as its own character, so entities that are already
				// escaped get escaped again, e.g. "&lt;" becomes "&amp;lt;".
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
