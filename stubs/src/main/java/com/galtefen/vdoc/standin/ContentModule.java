// Stand-in for the host platform: what the directory, library, site and forum modules share: the contexts of the host's users,
// its elements by protocol URI, untranslated labels, the search of elements and their security controllers.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.ISearchController;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentModule {
	private static final Pattern EXCLUDED_LOGIN = Pattern.compile("LOGIN <> '([^']*)'");

	public String getStaticString(String key) {
		return key;
	}

	public IContext getContextByLogin(String login) {
		return Host.context(login);
	}

	public IElement getElementByProtocolURI(String protocolURI) {
		return Host.element(protocolURI);
	}

	public IUser getLoggedOnUser() {
		return HostSecurity.loggedOnUser();
	}

	public void initialize(IContext context) {
	}

	public void unInitialize() {
	}

	public ISecurityController getSecurityController(ISecuritySupport element) {
		return HostSecurity.controller(element);
	}

	/**
	 * Finds the held elements of a class. Every held element is active; the parts of the host's filters the results rest on are
	 * honoured: logins excluded by LOGIN <> 'x', and a date parameter keeps what was created or modified after it.
	 */
	public ISearchController getSearchController() {
		return new ISearchController() {
			@Override
			public Collection findElements(Class<?> elementClass, String filter, Object[] parameters) {
				Set<String> excluded = new HashSet<>();
				for (Matcher login = EXCLUDED_LOGIN.matcher(filter); login.find();) {
					excluded.add(login.group(1));
				}
				List<Object> found = new ArrayList<>();
				for (Object held : Host.all()) {
					if (elementClass.isInstance(held) && !(held instanceof IUser && excluded.contains(((IUser) held).getLogin()))
							&& (parameters.length == 0 || after(((Held) held).getCreatedDate(), parameters[0]) || after(((Held) held).getModifiedDate(), parameters[0]))) {
						found.add(held);
					}
				}
				return found;
			}

			@Override
			public Collection findElements(Class<?> elementClass, String filter, String parameterNames, Object[] parameters, String orderBy) {
				return findElements(elementClass, filter, parameters);
			}
		};
	}

	private static boolean after(Date date, Object since) {
		return date != null && date.after((Date) since);
	}
}
