// Stand-in for the host platform: the stored property of a resource definition; only the members this plug-in calls.
package com.galtefen.vdp.resource.domain;

import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IList;
import com.galtefen.vdoc.sdk.interfaces.IProperty;

public class Property implements IProperty {
	private final String name;
	private final int type;
	private final boolean collection;
	private final IList list;
	private final Class<?> foreignDomainClass;

	public Property(String name, int type, boolean collection, IList list, Class<?> foreignDomainClass) {
		this.name = name;
		this.type = type;
		this.collection = collection;
		this.list = list;
		this.foreignDomainClass = foreignDomainClass;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean isCollection() {
		return collection;
	}

	@Override
	public IList getList() {
		return list;
	}

	@Override
	public IList getList(ILibrary library) {
		return list;
	}

	public Class<?> getForeignDomainClass() {
		return foreignDomainClass;
	}
}
