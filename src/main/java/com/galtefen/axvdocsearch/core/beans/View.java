/*
 * Holds the result-list settings of a search: columns, tooltips, sorting, score display,
 * pagination, actions and templates. getCColumn can put reference and title columns, built on
 * demand from the showReference and showTitle flags, before the configured columns. The
 * constructor creates all four lists empty, and the two add methods append to them, so replacing
 * the action or template list with null through its setter makes the matching add method throw
 * NullPointerException.
 */
package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.beans.Interfaces.ITooltipsSupport;

import java.util.ArrayList;
import java.util.List;

public class View implements ITooltipsSupport {

	public static final String SCORE_MODE_ABSOLUTE = "absolute";
	public static final String SCORE_MODE_RELATIVE = "relative";

	/**
	 * Configured columns only; the reference and title columns are never stored here.
	 */
	protected List<Column> cColumn = null;
	protected String linksTarget = "";
	protected List<String> cToolTip = null;

	protected int displayMode = 0;
	protected boolean showReference = true;
	protected boolean showTitle = true;
	protected String defaultSortingColumn = "";
	protected boolean defaultSortingAscending = true;
	protected boolean exportable = true;
	protected boolean showScore = false;
	protected boolean enableToolTipsLabel = false;
	/**
	 * Starts as SCORE_MODE_ABSOLUTE; setScoreMode stores any string without checking it against
	 * the two constants.
	 */
	protected String scoreMode = SCORE_MODE_ABSOLUTE;
	protected Integer rowsPerPage = null;
	protected boolean internalPagination = false;

	protected List<Action> cActions = null;
	/**
	 * Belongs to the view and is separate from the template list held by Search.
	 */
	protected List<Template> cTemplates = null;

	
	public View() {
		super();
		
		this.cColumn = new ArrayList<>();
		this.cToolTip = new ArrayList<>();
		this.cActions = new ArrayList<>();
		this.cTemplates = new ArrayList<>();
	}

	/**
	 * With allColumns false, returns the stored list itself, so changes to it alter the view. With
	 * true, builds a new list on each call: a REFERENCE column if showReference is set, a TITLE
	 * column if showTitle is set, then all configured columns; two configured columns with both
	 * flags on give four entries in that order.
	 */
	public List<Column> getCColumn(boolean allColumns) {
		if (!allColumns) {
			return cColumn;
		} else {
			List<Column> cAllColumn = new ArrayList<>();

			if (isShowReference()) {
				Column referenceColumn = new Column();
				referenceColumn.setName("REFERENCE");
				referenceColumn.setLabel("LG_REFERENCE");
				referenceColumn.setType(0);
				cAllColumn.add(referenceColumn);
			}
			if (isShowTitle()) {
				Column titleColumn = new Column();
				titleColumn.setName("TITLE");
				titleColumn.setLabel("LG_TITLE");
				titleColumn.setType(0);
				cAllColumn.add(titleColumn);
			}

			cAllColumn.addAll(cColumn);

			return cAllColumn;
		}
	}

	public void setCColumn(List<Column> column) {
		this.cColumn = column;
	}

	public String getLinksTarget() {
		return linksTarget;
	}

	public void setLinksTarget(String linksTarget) {
		this.linksTarget = linksTarget;
	}

	@Override
	public List<String> getCToolTip() {
		return cToolTip;
	}

	@Override
	public void setCToolTip(List<String> toolTip) {
		this.cToolTip = toolTip;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public boolean isShowReference() {
		return showReference;
	}

	public void setShowReference(boolean showReference) {
		this.showReference = showReference;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public String getDefaultSortingColumn() {
		return defaultSortingColumn;
	}

	public void setDefaultSortingColumn(String defaultSortingColumn) {
		this.defaultSortingColumn = defaultSortingColumn;
	}

	public boolean isDefaultSortingAscending() {
		return defaultSortingAscending;
	}

	public void setDefaultSortingAscending(boolean defaultSortingAscending) {
		this.defaultSortingAscending = defaultSortingAscending;
	}

	public boolean isExportable() {
		return exportable;
	}

	public void setExportable(boolean exportable) {
		this.exportable = exportable;
	}

	public boolean isShowScore() {
		return showScore;
	}

	public void setShowScore(boolean showScore) {
		this.showScore = showScore;
	}

	public boolean isEnableToolTipsLabel() {
		return enableToolTipsLabel;
	}

	public void setEnableToolTipsLabel(boolean enableToolTipsLabel) {
		this.enableToolTipsLabel = enableToolTipsLabel;
	}

	public String getScoreMode() {
		return scoreMode;
	}

	public void setScoreMode(String scoreMode) {
		this.scoreMode = scoreMode;
	}

	public Integer getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public boolean isInternalPagination() {
		return internalPagination;
	}

	public void setInternalPagination(boolean internalPagination) {
		this.internalPagination = internalPagination;
	}
	
	public List<Action> getcActions() {
		return cActions;
	}

	public void setcActions(List<Action> cActions) {
		this.cActions = cActions;
	}
	
	/**
	 * Appends to the list created in the constructor or given to setcActions and returns that
	 * list's add result.
	 */
	public boolean addAction(Action action){
		return this.cActions.add(action);
	}
	
	public List<Template> getcTemplates() {
		return cTemplates;
	}

	public void setcTemplates(List<Template> cTemplates) {
		this.cTemplates = cTemplates;
	}
	
	/**
	 * Works like addAction, on the list created in the constructor or given to setcTemplates.
	 */
	public boolean addTemplate(Template template){
		return this.cTemplates.add(template);
	}
}
