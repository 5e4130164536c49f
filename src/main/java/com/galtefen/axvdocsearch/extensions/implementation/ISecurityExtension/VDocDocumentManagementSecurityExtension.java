package com.galtefen.axvdocsearch.extensions.implementation.ISecurityExtension;

import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IIndexSecurityExtension;
import com.galtefen.axvdocsearch.helpers.core.ISOAccentRemover;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * vDoc Document management security extension.
 * Filters results on the READACL field with the normalized login of the logged on user
 * (the sysadmin login is mapped to adm).
 */
@SuppressWarnings("unused")
public class VDocDocumentManagementSecurityExtension implements IIndexSecurityExtension
{
	/** Class logger */
	protected static final Logger log = Logger.getLogger(VDocDocumentManagementSecurityExtension.class);
	/** User login */
	protected String loggedOnUserLogin=null;
	/** Empty constructor */
	public VDocDocumentManagementSecurityExtension() { super(); }
	/**
	 * Stores the login of the given user.
	 */
	public void initialize(Map<String, Object> parameters, IUser user, Search search)
	{
		if(user != null)
		{
			loggedOnUserLogin = user.getLogin();
		}
	}
	/**
	 * Builds the security filters applied to the search
	 * @return The security filters
	 */
	public Collection<Filter> getSecurityFilterList() throws Exception
	{
		Collection<Filter> cFilter = new ArrayList<>();
		try
		{
			Filter filter = new Filter();
			// The sysadmin account is looked up under the login adm in READACL; the field itself
			// is rewritten, so the mapping sticks for later calls.
			if ("sysadmin".equals(loggedOnUserLogin))
			{
				loggedOnUserLogin = "adm";
			}
			// A null login (no user given to initialize) throws here; the catch below logs and
			// rethrows it, so no search runs without the READACL filter.
			String normalizedLoggedOnUserLogin = loggedOnUserLogin.toLowerCase();
			// Lower-casing and accent removal must match how READACL values were normalized at
			// indexing, or no document would match.
			normalizedLoggedOnUserLogin = ISOAccentRemover.getString(normalizedLoggedOnUserLogin);
			filter.setName("READACL");
			filter.setOperator("equals");
			filter.setValue(normalizedLoggedOnUserLogin);
			filter.setNormalized(true);
			cFilter.add(filter);
		}
		catch (Exception e)
		{
			log.error(e);
			throw e;
		}
		return cFilter;
	}
	/**
	 * Called by engine when initialization is not necessary anymore
	 */
	public void uninitialize()
	{
		
	}
}
