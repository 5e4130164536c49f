/*
 * Supplies index values for three system tags read from a resource: the full names of its creator
 * and last modifier, and its modification date. A tag name outside getSystemKeys falls through to
 * the default case and yields an empty list.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.common;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public class ResourceCommonIndexExtension extends AbstractCommonIndexExtension{
	
	private static final Logger LOG = Logger.getLogger(ResourceCommonIndexExtension.class);
	
	@Override
	public Collection<String> getSystemKeys() {
		Collection<String> cSystemKey = new HashSet<String>();
		cSystemKey.add("CREATEDBY");
		cSystemKey.add("MODIFIEDBY");
		cSystemKey.add("MODIFICATIONDATE");
		return cSystemKey;
	}

	@Override
	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag) {
	    
		// Any source that is not an IResource, null included, fails with a RuntimeException
		// instead of an empty result.
		if(!(sourceObject instanceof IResource)){
			throw new RuntimeException("This class should be used with IResource objects.");
		}
	    
	    IResource iResource = (IResource)sourceObject;
	    
	    Collection<Object> cObject = new ArrayList<Object>();
	    
	    switch (customTag.getName()) {
		case "CREATEDBY":
			String createdByFullName="";
			// A missing creator or modifier is indexed as an empty string, so these tags still get
			// exactly one value.
			if(iResource.getCreatedBy() != null){				
				createdByFullName = iResource.getCreatedBy().getFullName();
			}
			cObject.add(createdByFullName);
			break;
		case "MODIFIEDBY":			
			String modifiedByFullName="";
			if(iResource.getModifiedBy() != null){				
				modifiedByFullName = iResource.getModifiedBy().getFullName();
			}
			cObject.add(modifiedByFullName);
			break;
		case "MODIFICATIONDATE":
			// Unlike the name tags, a missing date adds nothing and leaves the list empty.
			if(iResource.getModifiedDate() != null){
				cObject.add(iResource.getModifiedDate());
			}
			break;
		default:
			break;
		}
	    
		return cObject;
	}
}
