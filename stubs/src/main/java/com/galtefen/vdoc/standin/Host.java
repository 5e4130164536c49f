// Stand-in for the host platform: does the host's part at start (settings through Turbine, its modules, its content) and no more.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.turbine.util.TurbineConfig;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Host {
	static final Map<String, HostUser> USERS = new LinkedHashMap<>();
	// the user of the current request of a screen (none for agents)
	static String loggedOn;
	private static boolean started = false;

	private Host() {
	}

	/** Starts Turbine on the settings file vdoc-host.properties, reads the host content file and registers the modules. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		File settings = new File(Host.class.getResource("/vdoc-host.properties").toURI());
		new TurbineConfig(settings.getParent(), "/" + settings.getName()).initialize();
		load(new File(Host.class.getResource("/host-data.xml").toURI()));
		PortalModule portal = new PortalModule();
		WorkflowModule workflow = new WorkflowModule(portal);
		Modules.register(IPortalModule.class, () -> portal);
		Modules.register(IWorkflowModule.class, () -> workflow);
		started = true;
	}

	private static void load(File dataFile) throws Exception {
		org.w3c.dom.Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
		NodeList users = data.getElementsByTagName("user");
		for (int i = 0; i < users.getLength(); i++) {
			Element user = (Element) users.item(i);
			USERS.put(user.getAttribute("login"), new HostUser(user.getAttribute("login"), user.getAttribute("fullName"), user.getAttribute("language")));
		}
	}

	static IContext context(String login) {
		IUser user = USERS.get(login);
		return user == null ? null : () -> user;
	}
}
