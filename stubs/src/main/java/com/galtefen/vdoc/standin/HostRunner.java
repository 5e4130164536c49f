// Stand-in for the host platform: the start. It does the host's part (Host.start) and then runs what the host would run:
//   agent <class> [agentName]                    a scheduled agent of the plug-in
//   search <searchName> [TAG[:operator]=value ...] a search through the plug-in's SDK, as a caller of the host would
//   controller <class> [param=value ...]           a controller of the plug-in, on one request with those parameters
//   screen <providerClass> [param=value ...]     a screen of the plug-in with its life cycle and actions (HostScreens)
//   unit <indexName> <file>...                    host code indexing those files now (helpers.sdk.IndexingHelper)
//   unit-remove <indexName> <id>...               host code removing those documents from the index
package com.galtefen.vdoc.standin;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.sdk.IndexingHelper;
import com.galtefen.axvdocsearch.helpers.sdk.SearchHelper;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.vdoc.sdk.agent.base.BaseAgent;
import com.galtefen.vdoc.sdk.controllers.BaseController;
import com.galtefen.vdp.ui.framework.foundation.RootNavigator;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class HostRunner {
	private HostRunner() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: agent <class> [agentName] | search <searchName> [TAG[:operator]=value ...] | controller <class> [param=value ...]"
					+ " | screen <providerClass> [param=value ...] | unit <indexName> <file>... | unit-remove <indexName> <id>...");
			System.exit(2);
		}
		Host.start();
		switch (args[0]) {
			case "agent":
				agent(args[1], args.length > 2 ? args[2] : args[1].substring(args[1].lastIndexOf('.') + 1));
				break;
			case "search":
				search(args[1], java.util.Arrays.copyOfRange(args, 2, args.length));
				break;
			case "controller":
				controller(args[1], java.util.Arrays.copyOfRange(args, 2, args.length));
				break;
			case "screen":
				HostScreens.screen(args[1], java.util.Arrays.copyOfRange(args, 2, args.length));
				break;
			case "unit":
				IndexingHelper.unitIndexing(args[1], new ArrayList<>(java.util.Arrays.stream(args, 2, args.length).map(File::new).toList()), false, null, true);
				break;
			case "unit-remove":
				IndexingHelper.unitRemoving(args[1], java.util.Arrays.asList(args).subList(2, args.length));
				break;
			default:
				System.err.println("unknown command " + args[0]);
				System.exit(2);
		}
		System.exit(0);
	}

	/** Creates the agent and runs it under the given agent name; an exception fails the run. */
	public static void agent(String className, String agentName) throws Exception {
		BaseAgent agent = (BaseAgent) Class.forName(className).getDeclaredConstructor().newInstance();
		agent.start(() -> agentName);
	}

	/** Runs a search as the host's user "sysadmin" (or -Dlogin=...) and prints each result group and document. */
	public static Map<String, List<Document>> search(String searchName, String... constraints) throws Exception {
		ISearchModule searchModule = SearchHelper.getSearchModule(Host.context(System.getProperty("login", "sysadmin")), new HashMap<>(), searchName);
		try {
			Search search = XMLHelper.loadSearch(searchName);
			for (String constraint : constraints) {
				int equals = constraint.indexOf('=');
				String[] tag = constraint.substring(0, equals).split(":", 2);
				// typed by the tag of the first index of the search that has it
				Object value = typed(search.getCIndex().stream().map(index -> index.getCustomTag(tag[0])).filter(Objects::nonNull)
						.findFirst().map(CustomTag::getType).orElse(0), constraint.substring(equals + 1));
				if (tag.length == 2) {
					searchModule.addConstraint(tag[0], tag[1], value);
				} else {
					searchModule.addConstraint(tag[0], value);
				}
			}
			Map<String, List<Document>> result = searchModule.evaluate();
			for (Map.Entry<String, List<Document>> group : new TreeMap<>(result).entrySet()) {
				System.out.println("group '" + group.getKey() + "': " + group.getValue().size() + " document(s)");
				for (Document document : group.getValue()) {
					System.out.println("  " + document.getReference() + " | " + document.getTitle() + " | score " + document.getScore()
							+ " | " + new TreeMap<>(document.getMCustomValues()));
				}
			}
			return result;
		} finally {
			SearchHelper.releaseModule(searchModule);
		}
	}

	/** A value typed as the host's fields type it: a number (tag type 2) as a BigDecimal, a date (type 1) from yyyy-MM-dd. */
	static Object typed(int type, String value) {
		return type == 2 ? new BigDecimal(value) : type == 1 ? java.sql.Date.valueOf(value) : value;
	}

	/**
	 * Runs a controller on one request with the given parameters, in the session of the host's user "sysadmin" (or
	 * -Dlogin=...) and in its language, and prints the response.
	 */
	public static void controller(String className, String... parameters) throws Exception {
		Map<String, Object> request = new HashMap<>();
		for (String parameter : parameters) {
			int equals = parameter.indexOf('=');
			request.put(parameter.substring(0, equals), parameter.substring(equals + 1));
		}
		HostUser user = Host.user(System.getProperty("login", "sysadmin"));
		Map<String, Object> session = new HashMap<>(Map.of("login", user.getLogin()));
		InternalExecutionContext context = new InternalExecutionContext("http://localhost/vdoc", new Locale(user.getLanguage()), request, session, System.out);
		new RootNavigator(context, 0);
		BaseController controller = (BaseController) Class.forName(className).getDeclaredConstructor().newInstance();
		controller.parseRequest(context.getRequest());
		controller.doProcess(context);
		System.out.println();
	}
}
