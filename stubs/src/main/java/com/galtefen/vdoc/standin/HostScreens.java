// Stand-in for the host platform: opens a screen of the plug-in the way the host's UI framework does, for the runner's
//   screen <providerClass> [param=value ...] [action=value ...]
// Parameters are request parameters (String[], as the host hands them on). Actions run in their order after the life
// cycle, each followed by the navigator's events:
//   field.NAME=value  types a value ([a,b]: a list)       tab=NAME      shows a filter-group tab
//   click=BUTTON      a button of the sheet or the view  click=ROW:COLUMN  the button in a cell of a row (0-based)
//   click=FIELD/BUTTON a button a field or its label writes  select=i,j  checks rows of the list
//   choose=ENTRY/TEXT the option of a drop-down list of the sheet's menu
//   page=n|next       a page of the list                 export=FILE   the list's Excel export
//   follow            opens the last navigation or popup target as the current screen (same session)
package com.galtefen.vdoc.standin;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.axvdocsearch.ui.core.providers.views.SearchInternalPaginationViewProvider;
import com.galtefen.axvdocsearch.ui.core.providers.views.SearchViewProvider;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.core.document.fields.BigDecimalField;
import com.galtefen.vdp.ui.core.document.fields.DateField;
import com.galtefen.vdp.ui.core.document.fields.IFieldListControl;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractGroup;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractNavigation;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.composites.xml.XMLSheet;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.RootNavigator;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.runtime.Container;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;
import com.galtefen.vdp.ui.framework.template.SingleEntryWriter;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlComboBox;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;
import com.galtefen.vdp.ui.framework.widgets.CtlListView;
import com.galtefen.vdp.ui.framework.widgets.CtlTab;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HostScreens {
	static final String BASE_URL = "http://localhost:8080/vdoc";

	/** What a screen command opened: the request, the navigator, the screens and their providers. */
	public static final class Screen {
		public final Map<String, Object> session;
		public final ByteArrayOutputStream response = new ByteArrayOutputStream();
		public RootNavigator navigator;
		public NavigateContext context;
		public GenericDocument document;
		public XMLSheet sheet;
		public CtlAbstractView view;
		public SearchGroupProvider group;
		public SearchSheetProvider sheetProvider;
		public BaseViewProvider viewProvider;
		public Screen caller;

		Screen(Map<String, Object> session) {
			this.session = session;
		}
	}

	private HostScreens() {
	}

	public static Screen screen(String providerClass, String... args) throws Exception {
		return screen(new HashMap<>(), providerClass, args);
	}

	/** Opens the screen in the given session (the session attributes kept across requests). */
	public static Screen screen(Map<String, Object> session, String providerClass, String... args) throws Exception {
		Map<String, Object> parameters = new LinkedHashMap<>();
		int first = 0;
		while (first < args.length && !isAction(args[first])) {
			String[] pair = args[first++].split("=", 2);
			parameters.put(pair[0], new String[] {pair[1]});
		}
		Class<?> type = Class.forName(providerClass.contains(".") ? providerClass : SearchGroupProvider.class.getPackageName() + "." + providerClass);
		Screen screen = open(new Screen(session), type, new NavigateContext("axvdocsearch", "search"), parameters);
		for (int i = first; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			screen = act(screen, pair[0], pair.length > 1 ? pair[1] : null);
			screen.navigator.processEvents();
		}
		print(screen);
		return screen;
	}

	private static boolean isAction(String arg) {
		String name = arg.split("=", 2)[0];
		return name.startsWith("field.") || List.of("choose", "click", "tab", "page", "select", "export", "follow").contains(name);
	}

	// A request of the user: its execution context and its root navigator, then the screen with its parameters.
	private static Screen open(Screen screen, Class<?> type, NavigateContext context, Map<String, Object> parameters) throws Exception {
		Host.loggedOn = System.getProperty("login", "sysadmin");
		parameters.forEach(context::setParameter);
		InternalExecutionContext executionContext = new InternalExecutionContext(BASE_URL, Locale.ENGLISH, parameters, screen.session, screen.response);
		Object containerType = context.getParameterString("containerType");
		screen.navigator = new RootNavigator(executionContext, containerType == null ? 0 : Integer.parseInt((String) containerType));
		screen.context = context;
		if (SearchGroupProvider.class.isAssignableFrom(type)) {
			openSearch(screen, type);
		} else {
			throw new IllegalArgumentException("no screen for " + type.getName());
		}
		return screen;
	}

	// The search screen: a group holding the criteria sheet and the two result views (paged in memory, paged by the search).
	private static void openSearch(Screen screen, Class<?> type) throws Exception {
		NavigateContext context = screen.context;
		CtlAbstractGroup group = new CtlAbstractGroup(context);
		screen.sheet = new XMLSheet(context);
		screen.document = new GenericDocument();
		CtlAbstractView result = new CtlAbstractView("result", context);
		CtlAbstractView paged = new CtlAbstractView("resultInternalPagination", context);
		screen.sheetProvider = new SearchSheetProvider(context, screen.document, screen.sheet);
		SearchViewProvider resultProvider = new SearchViewProvider(context, result);
		SearchInternalPaginationViewProvider pagedProvider = new SearchInternalPaginationViewProvider(context, paged);
		group.getSubElements().add(screen.sheet);
		group.getSubElements().add(result);
		group.getSubElements().add(paged);
		screen.group = (SearchGroupProvider) type.getConstructor(INavigateContext.class, CtlAbstractGroup.class).newInstance(context, group);
		screen.navigator.setCurrentScreen(group);
		screen.sheetProvider.prepareData();
		resultProvider.init();
		pagedProvider.init();
		screen.group.readyState();
		if (group.getSubElements().contains(screen.sheet)) {
			screen.sheetProvider.activate(screen.sheetProvider.getCurrentSection());
		}
		screen.viewProvider = screen.group.getIncludedView();
		screen.view = screen.viewProvider.getView();
	}

	private static Screen act(Screen screen, String action, String value) throws Exception {
		if (action.startsWith("field.")) {
			// what the user types, read by the control (a number, a date, a list of values), and a change event when the
			// field throws events
			Widget widget = screen.document.getDefaultWidget(action.substring(6));
			screen.document.getAbstractFieldByName(action.substring(6)).setValue(value.startsWith("[")
					? new ArrayList<>(List.of(value.substring(1, value.length() - 1).split(",")))
					: widget instanceof BigDecimalField ? new BigDecimal(value) : widget instanceof DateField ? java.sql.Date.valueOf(value) : value);
			if (widget.canThrowEventsInWebBrowser()) {
				screen.navigator.enqueue2(new ChangeEvent(widget));
			}
		} else if (action.equals("tab")) {
			for (CtlTab tab : screen.sheet.getTabsGroup().getTabs()) {
				if (((FilterGroup) tab.getParam()).getName().equals(value)) {
					screen.sheet.getTabsGroup().setCurrentTab(tab);
				}
			}
			screen.sheetProvider.activate(screen.sheetProvider.getCurrentSection());
		} else if (action.equals("choose")) {
			String[] entry = value.split("/", 2);
			CtlComboBox comboBox = (CtlComboBox) screen.sheet.getCurrentSection().getEntryByName(entry[0]).getWidgets().iterator().next();
			for (Option option : comboBox.getOptions()) {
				if (option.getText().equals(entry[1])) {
					comboBox.setSelectedOption(option);
				}
			}
			screen.navigator.enqueue2(new ChangeEvent(comboBox));
		} else if (action.equals("click")) {
			screen.navigator.enqueue2(new ActionEvent(button(screen, value), 1));
		} else if (action.equals("page") && value.equals("next")) {
			screen.view.getViewHeader().getPager().next();
		} else if (action.equals("page")) {
			screen.view.setPageIndex(Integer.parseInt(value));
		} else if (action.equals("select")) {
			List<CtlListView.Item> items = screen.viewProvider.getListView().getItems();
			for (String index : value.split(",")) {
				items.get(Integer.parseInt(index)).setSelected(true);
			}
		} else if (action.equals("export")) {
			try (OutputStream out = new FileOutputStream(value)) {
				screen.viewProvider.getModel().exportXls(new InternalExecutionContext(BASE_URL, Locale.ENGLISH, new HashMap<>(), screen.session, out));
			}
		} else if (action.equals("follow")) {
			return follow(screen);
		}
		return screen;
	}

	// A button of the sheet or of the view, of a cell of a row, or one that a field (or its label) writes.
	private static CtlButton button(Screen screen, String name) throws Exception {
		if (name.contains(":")) {
			String[] cell = name.split(":", 2);
			return find(screen.viewProvider.getItems().get(Integer.parseInt(cell[0])).getValue(cell[1]), null);
		}
		if (name.contains("/")) {
			String[] field = name.split("/", 2);
			CtlButton button = find(screen.document.getDefaultWidget(field[0]).render(), field[1]);
			return button != null ? button : find(screen.sheet.getCurrentSection().getEntryByName(field[0]).getText().render(), field[1]);
		}
		CtlButton button = screen.sheet == null ? null : screen.sheet.getButtonsContainer().get(name);
		return button != null ? button : screen.view.getButtonsContainer().get(name);
	}

	private static CtlButton find(Object widget, String name) {
		if (widget instanceof CtlButton && (name == null || ((CtlButton) widget).getName().equals(name))) {
			return (CtlButton) widget;
		}
		if (widget instanceof CtlContainer || widget instanceof Container || widget instanceof SingleEntryWriter) {
			for (Object child : widget instanceof Container ? ((Container) widget).getWidgets()
					: widget instanceof SingleEntryWriter ? ((SingleEntryWriter) widget).getEntries() : ((CtlContainer) widget).children) {
				CtlButton button = find(child, name);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	// The host opens a navigation target in the same navigator, and a popup URL as a new request of the same session.
	private static Screen follow(Screen caller) throws Exception {
		List<Map.Entry<String, Object>> targets = caller.navigator.getTargets();
		for (int i = targets.size() - 1; i >= 0; i--) {
			Object target = targets.get(i).getValue();
			Screen screen = new Screen(caller.session);
			screen.caller = caller;
			if (target instanceof NavigateContext) {
				NavigateContext context = (NavigateContext) target;
				return open(screen, SearchGroupProvider.class, context, new LinkedHashMap<>(context.getParameterMap()));
			}
			if (targets.get(i).getKey().equals("popup")) {
				Map<String, Object> parameters = new LinkedHashMap<>();
				for (String pair : URI.create((String) target).getRawQuery().split("&")) {
					String[] nameValue = pair.split("=", 2);
					parameters.put(nameValue[0], new String[] {URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8)});
				}
				return open(screen, SearchGroupProvider.class, new NavigateContext("axvdocsearch", "search"), parameters);
			}
		}
		throw new IllegalStateException("no navigation to follow");
	}

	private static void print(Screen screen) {
		for (Screen shown = screen; shown != null; shown = shown.caller) {
			if (shown.document != null) {
				for (AbstractField field : shown.document.getFields()) {
					Widget widget = field.getDefaultWidget();
					System.out.println((shown == screen ? "" : "caller ") + "field " + field.getName() + " = " + field.getValue()
							+ (widget == null ? "" : " [" + widget.getClass().getSimpleName() + "]")
							+ (widget instanceof IFieldListControl ? " list " + ((IFieldListControl) widget).getList() : ""));
				}
			}
		}
		if (screen.viewProvider != null) {
			List<ViewModelItem> items = screen.viewProvider.getItems();
			System.out.println(screen.view + ": columns " + screen.viewProvider.getColumns());
			items.forEach(item -> System.out.println("  row " + item));
		}
		for (Screen shown = screen; shown != null; shown = shown.caller) {
			String prefix = shown == screen ? "-> " : "caller -> ";
			shown.navigator.getTargets().forEach(target -> System.out.println(prefix + target.getKey() + " "
					+ (target.getValue() instanceof CtlAbstractNavigation ? target.getValue().getClass().getSimpleName() : target.getValue())));
		}
	}
}
