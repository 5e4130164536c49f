package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One search hit, built from an index entry. Custom tag values are keyed by tag name.
 */
public class Document {
	protected String id = null;
	protected String parentId = null;
	/**
	 * Both stay 0 unless set from the hit.
	 */
	protected float score = 0;
	protected float maxScore = 0;
	protected String reference = null;
	protected String title = null;
	protected String hyperLink = null;
	protected String uri = null;
	protected String locale = null;
	protected String description = null;
	protected String indexName = null;
	protected Date creationDate = null;
	/**
	 * Created in the constructor; setMCustomValues replaces the map itself rather than copying its
	 * entries.
	 */
	protected Map<String, Object> mCustomValues = null;

	public Document() {
		this.mCustomValues = new HashMap<>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(float maxScore) {
		this.maxScore = maxScore;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * When the search names a link controller and the document has an id, the link goes through
	 * that controller; otherwise it is the indexed hyperlink, which may be relative to the
	 * application context.
	 */
	public String getHyperLink(Search search) {
		// search must not be null; with an empty id the indexed hyperlink is used even when a
		// controller is set.
		if (StringUtils.isNotEmpty(search.getLinkController()) && StringUtils.isNotEmpty(id)) {
			return buildLinkControllerHyperLink(search, id);
		}
		// May be null when no hyperlink was set.
		return hyperLink;
	}

	public void setHyperLink(String hyperLink) {
		this.hyperLink = hyperLink;
	}

	/**
	 * Relative URL of the search's link controller for the given id, with the parameters the
	 * controller reads (indexName, searchName, ID), e.g.
	 * "navigation/sdk?Controller=a.b.C&indexName=idx&searchName=s&ID=12". An anonymous link
	 * controller is addressed without the "/sdk" segment.
	 */
	public String buildLinkControllerHyperLink(Search search, String id) {
		// indexName is this document's own field; the other values come from the arguments and are
		// appended as they are, e.g. id "12" ends the URL with "&ID=12".
		return (search.isLinkControllerAnonymous() ? "navigation" : "navigation/sdk")
				+ "?Controller=" + search.getLinkController()
				+ "&indexName=" + indexName
				+ "&searchName=" + search.getName()
				+ "&ID=" + id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Map<String, Object> getMCustomValues() {
		return mCustomValues;
	}

	public void setMCustomValues(Map<String, Object> mCustomValues) {
		this.mCustomValues = mCustomValues;
	}
}
