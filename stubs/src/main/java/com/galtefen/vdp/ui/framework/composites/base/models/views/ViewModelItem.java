// Stand-in for the host platform UI framework: a line of a view model: key, cell values, link, tooltips and actions.
package com.galtefen.vdp.ui.framework.composites.base.models.views;

import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.navigation.NavigationObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewModelItem {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Widget> tooltips = new LinkedHashMap<>();
	private final List<NavigationObject> additionalActions = new ArrayList<>();
	private Object key;
	private String linkUrl;
	private String linkTarget;
	private String cssClass;

	public ViewModelItem() {
	}

	public ViewModelItem(Object key) {
		this.key = key;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue(String column) {
		return values.get(column);
	}

	public void setValue(String column, Object value) {
		values.put(column, value);
	}

	public void setTooltipValue(String column, Widget tooltip) {
		tooltips.put(column, tooltip);
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void addAdditionalAction(NavigationObject action) {
		additionalActions.add(action);
	}

	public List<NavigationObject> getAdditionalActions() {
		return additionalActions;
	}

	// widgets are shown by what they write
	@Override
	public String toString() {
		Map<String, Object> shown = new LinkedHashMap<>();
		values.forEach((column, value) -> {
			java.io.StringWriter text = new java.io.StringWriter();
			try {
				if (value instanceof Widget) {
					((Widget) value).write(text);
				}
			} catch (java.io.IOException e) {
				text.write(e.toString());
			}
			shown.put(column, value instanceof Widget ? text : value);
		});
		return shown + (linkUrl == null ? "" : " -> " + linkUrl + (linkTarget == null ? "" : " (" + linkTarget + ")"))
				+ (cssClass == null ? "" : " css " + cssClass) + (tooltips.isEmpty() ? "" : " tooltips " + tooltips.keySet());
	}
}
