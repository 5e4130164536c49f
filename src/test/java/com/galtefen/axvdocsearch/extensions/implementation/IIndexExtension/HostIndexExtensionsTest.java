/*
 * Checks which objects the host index extensions select, by loading a sample index and overriding
 * some of its parameters. collect copies the index parameters, puts the given name and value pairs
 * over them, initializes the extension, and returns the sorted names of the English objects it
 * yields. Users are named by login, other objects by resource name.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import static org.junit.Assert.assertEquals;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.base.implementation.BaseDirectoryUserIndexExtension;
import com.galtefen.axvdocsearch.extensions.base.implementation.BaseVDPJProcessResourceIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.standin.Host;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/** The filters of the host-content indexes, on the sample indexes' settings with other parameters. */
public class HostIndexExtensionsTest {
	/**
	 * parameters holds name and value pairs in turn; an odd count would read past the end of the
	 * array.
	 */
	static TreeSet<String> collect(IIndexExtension extension, String indexName, String... parameters) throws Exception {
		Host.start();
		Index index = XMLHelper.loadIndex(indexName);
		// A copy, so the overrides do not change the parameters of the loaded index.
		Map<String, Object> mParameters = new HashMap<>(index.getmParameters());
		for (int i = 0; i < parameters.length; i += 2) {
			mParameters.put(parameters[i], parameters[i + 1]);
		}
		extension.initialize(mParameters, index);
		TreeSet<String> names = new TreeSet<>();
		for (Object object : extension.getAllObjectsToIndex(Locale.ENGLISH)) {
			// Objects that are not users are cast to IResource, so an extension yielding other
			// types would fail here.
			names.add(object instanceof IUser ? ((IUser) object).getLogin() : ((IResource) object).getName());
		}
		return names;
	}

	@Test
	public void usersOfAnOrganizationOfItsChildrenOrOfAGroupElseAllButSysadmin() throws Exception {
		// With no filter, every user but sysadmin is taken.
		assertEquals("[asmith, bmartin, jdoe]", collect(new BaseDirectoryUserIndexExtension(), "hostUsers").toString());
		assertEquals("[asmith]", collect(new BaseDirectoryUserIndexExtension(), "hostUsers", "ORGANIZATION_NAME", "acme").toString());
		// The organization with its children adds the user of a child organization.
		assertEquals("[asmith, jdoe]", collect(new BaseDirectoryUserIndexExtension(), "hostUsers", "ORGANIZATION_NAME_WITH_CHILDREN", "acme").toString());
		// The group narrows the organization's users.
		assertEquals("[jdoe]", collect(new BaseDirectoryUserIndexExtension(), "hostUsers", "ORGANIZATION_NAME", "acme", "GROUP_NAME", "buyers").toString());
	}

	@Test
	public void aResourceFilterKeepsTheResourcesWhoseFieldIsLikeTheValue() throws Exception {
		// Only the request whose title is like "chair" is kept.
		assertEquals("[REQ-2]", collect(new BaseVDPJProcessResourceIndexExtension(), "hostRequests", "FILTER_FIELD", "sys_Title", "FILTER_VALUE", "chair").toString());
	}
}
