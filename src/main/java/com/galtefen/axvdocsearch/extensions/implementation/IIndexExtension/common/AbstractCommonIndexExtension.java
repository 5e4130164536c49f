/*
 * Static helpers that spread a request over a collection of common index extensions, each of which
 * declares the system keys it answers for. getSystemKeys merges every extension's keys into one
 * set, handleSystemKey reports whether any extension claims a tag name, and getCustomTagValue
 * gathers values only from extensions whose keys contain the tag's name. A null collection yields
 * an empty set, false or an empty list.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.common;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.extensions.interfaces.common.ICommonIndexExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public abstract class AbstractCommonIndexExtension implements ICommonIndexExtension{
	
	public static Collection<String> getSystemKeys(Collection<ICommonIndexExtension> cCommonIndexExtension){
		Collection<String> cSystemKey = new HashSet<String>();
		if(cCommonIndexExtension != null){
			for (ICommonIndexExtension iCommonIndexExtension : cCommonIndexExtension) {
				cSystemKey.addAll(iCommonIndexExtension.getSystemKeys());
			}
		}
		return cSystemKey;
	}
	
	public static boolean handleSystemKey(Collection<ICommonIndexExtension> cCommonIndexExtension, String customTagName){
		if(cCommonIndexExtension != null){
			for (ICommonIndexExtension iCommonIndexExtension : cCommonIndexExtension) {
				Collection<String> cSystemKey = iCommonIndexExtension.getSystemKeys();
				if(cSystemKey.contains(customTagName)){
					return true;
				}
			}
		}
		return false;
	}
	
	public static Collection<Object> getCustomTagValue( Collection<ICommonIndexExtension> cCommonIndexExtension, Locale locale, Object sourceObject, CustomTag customTag) {
		Collection<Object> cObject = new ArrayList<Object>();
		if(cCommonIndexExtension != null){
			for (ICommonIndexExtension iCommonIndexExtension : cCommonIndexExtension) {
				Collection<String> cSystemKey = iCommonIndexExtension.getSystemKeys();
				// Several extensions may claim the same name; each one's values are appended in
				// iteration order, so duplicates are kept.
				if(cSystemKey.contains(customTag.getName())){
					cObject.addAll( iCommonIndexExtension.getCustomTagValue(locale, sourceObject, customTag) );
				}
			}
		}
		return cObject;
	}
}
