// Stand-in for the host platform SDK: a resource over the fields of a screen document; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.impl;

import com.galtefen.vdoc.sdk.interfaces.ILinkedResource;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.framework.document.AbstractField;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class GenericResource implements IResource {
	private final IWorkflowModule module;
	private final GenericDocument document;

	public GenericResource(IWorkflowModule module, GenericDocument document) {
		this.module = module;
		this.document = document;
	}

	public GenericDocument getDocument() {
		return document;
	}

	@Override
	public Object getValue(String propertyName) {
		AbstractField field = document.getAbstractFieldByName(propertyName);
		return field == null ? null : field.getValue();
	}

	@Override
	public void setValue(String propertyName, Object value) {
		AbstractField field = document.getAbstractFieldByName(propertyName);
		if (field != null) {
			field.setValue(value);
		}
	}

	@Override
	public void save(String propertyName) {
	}

	@Override
	public IModule getModule() {
		return module;
	}

	@Override
	public Object getId() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getURI() {
		return null;
	}

	@Override
	public IResourceDefinition getDefinition() {
		return null;
	}

	@Override
	public Collection<? extends ILinkedResource> getLinkedResources(String propertyName) {
		return Collections.emptyList();
	}

	@Override
	public IUser getCreatedBy() {
		return null;
	}

	@Override
	public Date getCreatedDate() {
		return null;
	}

	@Override
	public IUser getModifiedBy() {
		return null;
	}

	@Override
	public Date getModifiedDate() {
		return null;
	}
}
