// Stand-in for the host platform: who is logged on (the login held by the session of the current request) and who may
// read which element the host holds. The access rights are the <security> section of the host content file: each <element>
// names a held element by its protocol URI, with the logins of its readers; every user may read an element it does not name.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HostSecurity {
	/** The permission level of reading, as the workflow and directory modules' checks ask it. */
	static final int READ = 10;
	/** The logins of the readers of the elements the <security> section names, by protocol URI. */
	static final Map<String, Set<String>> READERS = new HashMap<>();

	private HostSecurity() {
	}

	static IUser loggedOnUser() {
		Navigator navigator = Navigator.getNavigator();
		return navigator == null ? null : Host.user((String) navigator.getExecutionContext().getRequest().getSession().getAttribute("login"));
	}

	static ISecurityController controller(ISecuritySupport element) {
		Set<String> logins = READERS.get(((Held) element).getProtocolURI());
		return new ISecurityController() {
			@Override
			public boolean checkPermission(IUser user, int level) {
				return level <= READ && (logins == null || user != null && logins.contains(user.getLogin()));
			}

			@Override
			public boolean checkPermission(IUser user, Object scope, String permission) {
				return "read".equals(permission) && checkPermission(user, READ);
			}
		};
	}
}
