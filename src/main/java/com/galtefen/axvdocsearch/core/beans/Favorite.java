package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A saved search: the search, its default filter group and the tag values, owned by its creator
 * and shared with users.
 */
public class Favorite {
	protected int id = 0;
	protected String name = "";
	protected Date creationDate = null;
	protected IUser creator = null;
	protected Search search = null;
	/**
	 * Matched to a search's groups by name only, see FilterGroup.equals.
	 */
	protected FilterGroup defaultFilterGroup = null;
	/**
	 * Never null: persisting normalises it to start and end with "/", so "" is stored as "/".
	 */
	protected String path = "";
	/**
	 * Users it is shared with; created empty here and, lacking a setter, changed only through
	 * getUsers.
	 */
	protected Collection<IUser> cUser = null;
	/**
	 * Saved tag values; likewise filled only through getCustomTags.
	 */
	protected Collection<CustomTag> cCustomTag = null;

	public Favorite() {
		this.cUser = new ArrayList<>();
		this.cCustomTag = new ArrayList<>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public IUser getCreator() {
		return creator;
	}

	public void setCreator(IUser creator) {
		this.creator = creator;
	}

	public Search getSearch() {
		return search;
	}

	public void setSearch(Search search) {
		this.search = search;
	}

	public FilterGroup getDefaultFilterGroup() {
		return defaultFilterGroup;
	}

	public void setDefaultFilterGroup(FilterGroup defaultFilterGroup) {
		this.defaultFilterGroup = defaultFilterGroup;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Collection<IUser> getUsers() {
		return cUser;
	}

	public Collection<CustomTag> getCustomTags() {
		return cCustomTag;
	}
}
