// Stand-in for the host platform: who is logged on (the login held by the session of the current request) and who may
// read which element. The access rights are the <security> section of the host content file: each <element> is a file
// the host holds (protocol URI file:...), under the section's folder, with the logins of its readers.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public final class HostSecurity {
	/** The permission level of reading, as the workflow module's checks ask it. */
	static final int READ = 10;
	private static Map<String, Set<String>> readers;

	private HostSecurity() {
	}

	static IUser loggedOnUser() {
		Navigator navigator = Navigator.getNavigator();
		return navigator == null ? null : Host.user((String) navigator.getExecutionContext().getRequest().getSession().getAttribute("login"));
	}

	/** The element of a file the host holds, or null for another URI or a file it does not hold. */
	static IElement element(String protocolURI) {
		try {
			if (!protocolURI.startsWith("file:")) {
				return null;
			}
			String path = new File(URI.create(protocolURI)).getCanonicalPath();
			Set<String> logins = readers().get(path);
			return logins == null ? null : new HeldFile(path, logins);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static ISecurityController controller(ISecuritySupport element) {
		Set<String> logins = ((HeldFile) element).readers;
		return new ISecurityController() {
			@Override
			public boolean checkPermission(IUser user, int level) {
				return level <= READ && user != null && logins.contains(user.getLogin());
			}

			@Override
			public boolean checkPermission(IUser user, Object scope, String permission) {
				return "read".equals(permission) && checkPermission(user, READ);
			}
		};
	}

	/** The readers of each file of the <security> sections, read from the content the host holds. */
	private static synchronized Map<String, Set<String>> readers() throws Exception {
		if (readers == null) {
			readers = new HashMap<>();
			for (Held element : Host.<Held>all("element")) {
				String folder = ((Element) element.element.getParentNode()).getAttribute("folder");
				readers.put(new File(folder, element.attr("path")).getCanonicalPath(), new HashSet<>(Arrays.asList(element.attr("readers").split("\\|"))));
			}
		}
		return readers;
	}

	private static final class HeldFile implements IElement, ISecuritySupport {
		private final String path;
		private final Set<String> readers;

		HeldFile(String path, Set<String> readers) {
			this.path = path;
			this.readers = readers;
		}

		@Override
		public Object getId() {
			return path;
		}
	}
}
