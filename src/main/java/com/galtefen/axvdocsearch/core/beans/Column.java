/*
 * Holds the display settings of one result-list column, its tooltip and parameter collections, and
 * the navigation extension named by a class name. The class-name setter and the initializing
 * getter share one cached instance: setting a name clears it, and the initializing getter creates
 * it by reflection on first use and then initializes it again on each call. The plain getter
 * returns whatever that cache holds, so it stays null until the initializing getter has succeeded.
 */
package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.beans.Interfaces.ITooltipsSupport;
import com.galtefen.axvdocsearch.extensions.interfaces.INavigationExtension;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A result-list column. Type codes: 0 text, 1 date, 2 number, 3 file, 4 boolean, 10 image.
 */
public class Column implements ITooltipsSupport {
	/**
	 * Used only to log failures to create or initialize the navigation extension.
	 */
	private final static Logger LOG = Logger.getLogger(Column.class);

	protected String name = "";
	protected String label = "";
	/**
	 * Starts at 0, the text type in the codes listed above.
	 */
	protected int type = 0;
	protected String format = null;
	protected boolean sortable = true;
	protected boolean hidden = false;
	protected boolean exportable = true;
	protected boolean collection = false;
	protected String width = null;
	protected String hyperLink = null;
	protected String hyperLinkPrefix = null;
	/**
	 * Null means values are never shortened.
	 */
	protected Integer maxTextSize = null;
	/**
	 * Both collections start empty in the constructor; the tooltip list can later be replaced, or
	 * set to null, through its setter.
	 */
	protected List<String> cToolTip = null;
	/**
	 * Has no setter, so callers fill the map returned by the getter.
	 */
	protected Map<String, Object> mParameters = null;
	/**
	 * Class name of the column's INavigationExtension.
	 */
	protected String iNavigationExtension = null;
	/**
	 * Cached extension instance; it is tied to the current class name and cleared whenever that
	 * name changes or creation fails.
	 */
	protected INavigationExtension iNavigationExtensionObject = null;

	/**
	 * Creating the collections here lets callers add to them without null checks.
	 */
	public Column() {
		this.cToolTip = new ArrayList<>();
		this.mParameters = new HashMap<>();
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

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isExportable() {
		return exportable;
	}

	public void setExportable(boolean exportable) {
		this.exportable = exportable;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHyperLink() {
		return hyperLink;
	}

	public void setHyperLink(String hyperLink) {
		this.hyperLink = hyperLink;
	}

	public String getHyperLinkPrefix() {
		return hyperLinkPrefix;
	}

	public void setHyperLinkPrefix(String hyperLinkPrefix) {
		this.hyperLinkPrefix = hyperLinkPrefix;
	}

	public Integer getMaxTextSize() {
		return maxTextSize;
	}

	public void setMaxTextSize(Integer maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	@Override
	public List<String> getCToolTip() {
		return cToolTip;
	}

	@Override
	public void setCToolTip(List<String> toolTip) {
		this.cToolTip = toolTip;
	}

	/**
	 * Returns the live map; entries put into it become part of the column's parameters.
	 */
	public Map<String, Object> getMParameters() {
		return mParameters;
	}

	public String getINavigationExtension() {
		return iNavigationExtension;
	}

	/**
	 * Also drops the instance created for a previous class name.
	 */
	public void setINavigationExtension(String iNavigationExtension) {
		this.iNavigationExtension = iNavigationExtension;
		this.iNavigationExtensionObject = null;
	}

	/**
	 * Returns the instance last returned by the initializing variant, or null.
	 */
	public INavigationExtension getINavigationExtensionObject() {
		return iNavigationExtensionObject;
	}

	/**
	 * Creates the extension on first use (public no-argument constructor), then initializes it
	 * with the given values on every call. Returns null when no class is set or it cannot be
	 * created or initialized; the error is only logged.
	 */
	public INavigationExtension getINavigationExtensionObject(Map<String, Object> parameters, IUser loggedOnUser, Search search) {
		// With no class name there is nothing to create, and the cache is already null because the
		// setter clears it.
		if (StringUtils.isEmpty(iNavigationExtension)) {
			return null;
		}
		try {
			// Creation happens once per class name, so every later call reuses the same object
			// along with any state that earlier initialize calls left in it.
			if (iNavigationExtensionObject == null) {
				// A class that is not an INavigationExtension fails the cast here, and that error
				// is caught below like any other.
				iNavigationExtensionObject = (INavigationExtension) Class.forName(iNavigationExtension).getConstructor().newInstance();
			}
			// Runs on every call, the first included, so the instance always carries the
			// parameters, user and search of the latest caller.
			iNavigationExtensionObject.initialize(parameters, loggedOnUser, search);
		} catch (Exception e) {
			LOG.error(e);
			// Dropping the broken instance makes the next call try to create the class from
			// scratch.
			iNavigationExtensionObject = null;
		}
		return iNavigationExtensionObject;
	}
}
