package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.extensions.implementation.IResultGroupsExtension.DefaultResultGroupsExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResultGroupsExtension;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the settings for grouping search results, including the extension that builds the groups.
 */
public class ResultGroups {

	private static final Logger LOG = Logger.getLogger(ResultGroups.class);

	/**
	 * Extension class which must implement
	 * {@link IResultGroupsExtension}
	 */
	protected String extension = "";

	/**
	 * The {@link IResultGroupsExtension}
	 */
	protected IResultGroupsExtension resultGroupsExtension = null;

	/** The map of extension parameters */
	protected Map<String, Object> mParameters = null;

	protected boolean showAll = false;

	protected ResultGroupsPosition showAllPosition = ResultGroupsPosition.last;

	/**
	 * Default constructor
	 */
	public ResultGroups() {
		super();
		// The parameter map starts empty rather than null, but setmParameters may still replace it
		// with null.
		mParameters = new HashMap<String, Object>();
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @param extension
	 *            the extension to set
	 */
	public void setExtension(String extension) {
		// The class name is kept as given even when instantiation fails and the default extension
		// is used instead.
		this.extension = extension;
		if (StringUtils.isNotBlank(extension)) {
			try {
				// The class is loaded by name and built with its no-argument constructor; a
				// missing class, a failing constructor or a wrong type all fall back to the
				// default.
				Class extensionC = Class.forName(extension);
				if (extensionC != null) {
					this.resultGroupsExtension = (IResultGroupsExtension) extensionC.newInstance();
				} else {
					// Class.forName never returns null, so this branch is not reached; failures
					// arrive as exceptions.
					throw new Exception("Unable to create result groups extension class, we set default one");
				}
			} catch (Exception e) {
				LOG.error(e);
				this.resultGroupsExtension = new DefaultResultGroupsExtension();
			}
		} else {
			// A blank name also selects the default, so after this setter the extension is never
			// null.
			this.resultGroupsExtension = new DefaultResultGroupsExtension();
		}
	}

	/**
	 * @return the resultGroupsExtension
	 */
	public IResultGroupsExtension getResultGroupsExtension() {
		// Stays null until setExtension or setResultGroupsExtension is called.
		return resultGroupsExtension;
	}

	/**
	 * @param resultGroupsExtension the resultGroupsExtension to set
	 */
	public void setResultGroupsExtension(IResultGroupsExtension resultGroupsExtension) {
		this.resultGroupsExtension = resultGroupsExtension;
	}

	/**
	 * @return the mParameters
	 */
	public Map<String, Object> getmParameters() {
		return mParameters;
	}

	/**
	 * @param mParameters
	 *            the mParameters to set
	 */
	public void setmParameters(Map<String, Object> mParameters) {
		this.mParameters = mParameters;
	}

	/**
	 * @return the showAll
	 */
	public boolean isShowAll() {
		return showAll;
	}

	/**
	 * @param showAll
	 *            the showAll to set
	 */
	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	/**
	 * @return the showAllPosition
	 */
	public ResultGroupsPosition getShowAllPosition() {
		return showAllPosition;
	}

	/**
	 * @param showAllPosition
	 *            the showAllPosition to set
	 */
	public void setShowAllPosition(ResultGroupsPosition showAllPosition) {
		this.showAllPosition = showAllPosition;
	}

	/**
	 * Where the show-all entry is placed among the groups; last by default.
	 */
	public static enum ResultGroupsPosition {
		first, last
	};

}
