// Stand-in for the host platform: opens a screen of the plug-in the way the host's UI framework does, for the runner's
//   screen <providerClass> [param=value ...] [action=value ...]
// Parameters are request parameters (String[], as the host hands them on). Actions run in their order after the life
// cycle, each followed by the navigator's events:
//   field.NAME=value  types a value ([a,b]: a list)       tab=NAME        shows a filter-group tab
//   field.NAMEUsers=a,b  a user picker: the held users of those logins
//   click=BUTTON      a button of the screen or its view  click=ROW:NAME  a button in a cell or the actions of a row
//   click=FIELD/BUTTON a button a field or its label writes  select=i,j  checks rows of the list
//   choose=ENTRY/TEXT an option of a drop-down list of the sheet's menu
//   page=n|next       a page of the list; page=NAME a page of a wizard        export=FILE  the list's Excel export
//   follow            opens the last navigation target (same navigator) or popup (new request of the same session)
//   pick=ROW          on a selector: the row's key goes into the calling field, back to the calling screen
//   confirm=ok|cancel answers the last confirm box
//   controller=CLASS?a=b&c=d  a request of the page to a controller (the host runs it in the page's navigator)
//   browse=KEY        a link of a browsable view        search=PATTERN  the quick search of an EasySite plugin
//   navigate=SEARCH   host code opening that search on the shown form's resource (helpers.sdk.SearchNavigator)
// EasySite parts: an editor extension or a section provider on their component's fields, a plugin controller on its
// scope (fldSearchScope=) and the columns of its definition (columns=A,B).
package com.galtefen.vdoc.standin;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.helpers.sdk.SearchNavigator;
import com.galtefen.axvdocsearch.ui.core.favorite.provider.AddFavoriteWizardProvider;
import com.galtefen.axvdocsearch.ui.core.favorite.provider.FavoritesViewProvider;
import com.galtefen.axvdocsearch.ui.core.favorite.provider.RemoveFavoriteFormProvider;
import com.galtefen.axvdocsearch.ui.core.favorite.provider.RemoveFavoriteViewProvider;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.axvdocsearch.ui.core.providers.views.SearchInternalPaginationViewProvider;
import com.galtefen.axvdocsearch.ui.core.providers.views.SearchViewProvider;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.controllers.BaseController;
import com.galtefen.axvdocsearch.ui.easysite.editor.extensions.VDocSearchEditorExtension;
import com.galtefen.axvdocsearch.ui.easysite.plugin.section.VDocSearchSectionProvider;
import com.galtefen.vdoc.sdk.document.extensions.BaseEditorExtension;
import com.galtefen.vdoc.sdk.document.fields.SelectorField;
import com.galtefen.vdoc.sdk.impl.GenericResource;
import com.galtefen.vdoc.sdk.impl.base.BasePluginController;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseBrowsableViewProvider;
import com.galtefen.vdoc.sdk.providers.BaseFormProvider;
import com.galtefen.vdoc.sdk.providers.BaseSectionProvider;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdoc.sdk.providers.BaseWizardProvider;
import com.galtefen.vdoc.sdk.utils.XMLUtils;
import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.core.document.fields.BigDecimalField;
import com.galtefen.vdp.ui.core.document.fields.ComboBoxField;
import com.galtefen.vdp.ui.core.document.fields.DateField;
import com.galtefen.vdp.ui.core.document.fields.IFieldControl;
import com.galtefen.vdp.ui.core.document.fields.IFieldListControl;
import com.galtefen.vdp.ui.core.document.fields.TextBoxField;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ConfirmBoxListener;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractForm;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractGroup;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractNavigation;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractWizard;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.composites.xml.XMLSheet;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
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
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;
import com.galtefen.vdp.ui.framework.widgets.CtlSubSection;
import com.galtefen.vdp.ui.framework.widgets.CtlTab;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public final class HostScreens {
	static final String BASE_URL = "http://localhost:8080/vdoc";
	// The host's screen definitions the plug-in's navigations name (class.method, or screen.method of a selector).
	static final Map<String, Class<?>> SCREENS = Map.of("axvdocsearch.search", SearchGroupProvider.class, "AddFavorite.add", AddFavoriteWizardProvider.class,
			"RemoveFavorite.remove", RemoveFavoriteFormProvider.class, "favoritesView.view", FavoritesViewProvider.class);
	// The pages and fields of the favorite wizard, and the view of the remove form.
	static final List<List<String>> WIZARD_PAGES = List.of(List.of("AddFavorite", "favoriteName", "favoriteUsers"), List.of("ReportPage", "logField"));
	static final Map<Class<?>, Class<?>> FORM_VIEWS = Map.of(RemoveFavoriteFormProvider.class, RemoveFavoriteViewProvider.class);
	// The fields (drop-down lists) of the EasySite component editor and plugin section.
	static final Map<Class<?>, List<String>> COMPONENT_FIELDS = Map.of(VDocSearchEditorExtension.class, List.of("searchName", "browsingCustomTagName"),
			VDocSearchSectionProvider.class, List.of("fldSearchScope"));

	/** What a screen command opened: the request, the navigator, the screens and their providers. */
	public static final class Screen {
		public final Map<String, Object> session;
		public final ByteArrayOutputStream response = new ByteArrayOutputStream();
		public RootNavigator navigator;
		public NavigateContext context;
		public Widget root;
		public Object provider;
		public GenericDocument document;
		public XMLSheet sheet;
		public CtlAbstractView view;
		public SearchGroupProvider group;
		public SearchSheetProvider sheetProvider;
		public BaseViewProvider viewProvider;
		public Map<String, CtlSection> pages = new LinkedHashMap<>();
		public List<?> items;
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
		Screen screen = open(new Screen(session), type, new NavigateContext("axvdocsearch", "search"), parameters, null);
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
		return name.startsWith("field.") || List.of("choose", "click", "tab", "page", "select", "export", "follow", "pick", "confirm", "controller", "browse", "search", "navigate")
				.contains(name);
	}

	// A request of the user (its execution context and root navigator) unless the screen opens in the caller's navigator.
	private static Screen open(Screen screen, Class<?> type, NavigateContext context, Map<String, Object> parameters, RootNavigator navigator) throws Exception {
		screen.session.putIfAbsent("login", System.getProperty("login", "sysadmin"));
		parameters.forEach(context::setParameter);
		if (navigator == null) {
			InternalExecutionContext executionContext = new InternalExecutionContext(BASE_URL, Locale.ENGLISH, parameters, screen.session, screen.response);
			String containerType = context.getParameterString("containerType");
			navigator = new RootNavigator(executionContext, containerType == null ? 0 : Integer.parseInt(containerType));
		}
		screen.navigator = navigator;
		screen.context = context;
		screen.document = new GenericDocument();
		if (SearchGroupProvider.class.isAssignableFrom(type)) {
			openSearch(screen, type);
		} else if (BaseWizardProvider.class.isAssignableFrom(type)) {
			CtlAbstractWizard wizard = new CtlAbstractWizard(context);
			WIZARD_PAGES.forEach(page -> screen.pages.put(page.get(0), section(screen.document, page.get(0), page.subList(1, page.size()), TextBoxField.class)));
			screen.provider = type.getConstructor(INavigateContext.class, AbstractDocument.class, CtlAbstractWizard.class).newInstance(context, screen.document, wizard);
			shown(screen, wizard);
			((BaseWizardProvider) screen.provider).activate(screen.pages.values().iterator().next());
		} else if (BaseFormProvider.class.isAssignableFrom(type)) {
			CtlAbstractForm form = new CtlAbstractForm(context);
			CtlAbstractView view = new CtlAbstractView("view", context);
			BaseViewProvider viewProvider = (BaseViewProvider) FORM_VIEWS.get(type).getConstructor(INavigateContext.class, CtlAbstractView.class).newInstance(context, view);
			CtlSubSection subSection = new CtlSubSection();
			subSection.setContent(view);
			form.getSubSections().add(subSection);
			screen.provider = type.getConstructor(INavigateContext.class, AbstractDocument.class, CtlAbstractForm.class).newInstance(context, screen.document, form);
			shown(screen, form);
			viewProvider.init();
			((BaseFormProvider) screen.provider).readyState();
			screen.viewProvider = viewProvider;
			screen.view = view;
		} else if (BaseViewProvider.class.isAssignableFrom(type)) {
			screen.view = new CtlAbstractView("view", context);
			screen.viewProvider = (BaseViewProvider) type.getConstructor(INavigateContext.class, CtlAbstractView.class).newInstance(context, screen.view);
			screen.provider = screen.viewProvider;
			shown(screen, screen.view);
			screen.viewProvider.init();
		} else if (BaseEditorExtension.class.isAssignableFrom(type) || BaseSectionProvider.class.isAssignableFrom(type)) {
			CtlSection section = section(screen.document, "component", COMPONENT_FIELDS.get(type), ComboBoxField.class);
			COMPONENT_FIELDS.get(type).forEach(field -> screen.document.getAbstractFieldByName(field).setValue(context.getParameterString(field)));
			shown(screen, section);
			if (BaseSectionProvider.class.isAssignableFrom(type)) {
				BaseSectionProvider provider = (BaseSectionProvider) type.getConstructor(INavigateContext.class, AbstractDocument.class, CtlSection.class)
						.newInstance(context, screen.document, section);
				for (AbstractField field : screen.document.getFields()) {
					provider.load(field, null);
				}
				screen.provider = provider;
			} else {
				BaseEditorExtension extension = (BaseEditorExtension) type.getConstructor().newInstance();
				extension.setDocument(screen.document);
				extension.init();
				extension.onAfterLoad();
				screen.provider = extension;
			}
		} else if (BasePluginController.class.isAssignableFrom(type)) {
			GenericDocument scope = new GenericDocument();
			scope.createField("fldSearchScope").setValue(context.getParameterString("fldSearchScope"));
			StringBuilder definition = new StringBuilder("<search><columns>");
			for (String column : context.getParameterString("columns").split(",")) {
				definition.append("<column name=\"").append(column).append("\"/>");
			}
			BasePluginController plugin = (BasePluginController) type.getConstructor().newInstance();
			plugin.setPlugin(new BasePluginController.Plugin(new GenericResource(null, scope),
					XMLUtils.load(definition.append("</columns></search>").toString(), "UTF-8").getDocumentElement()));
			screen.provider = plugin;
		} else {
			throw new IllegalArgumentException("no screen for " + type.getName());
		}
		return screen;
	}

	private static void shown(Screen screen, Widget root) {
		screen.root = root;
		screen.navigator.setCurrentScreen(root);
	}

	// A page of a screen definition: its fields (a selector for users), throwing their events.
	private static CtlSection section(GenericDocument document, String name, List<String> fields, Class<?> controlClass) {
		CtlSection section = new CtlSection();
		section.setName(name);
		for (String fieldName : fields) {
			String control = (fieldName.endsWith("Users") ? SelectorField.class : controlClass).getName();
			AbstractField field = document.createField(fieldName);
			IFieldControl widget = (IFieldControl) document.createWidget(fieldName, control);
			widget.init(field, XMLUtils.load("<field name=\"" + fieldName + "\" ctrl=\"" + control + "\" throw-events=\"true\"/>", "UTF-8").getDocumentElement());
			section.addEntry(fieldName, new CtlLocalizedText(fieldName), (Widget) widget);
		}
		return section;
	}

	// The search screen: a group holding the criteria sheet and the two result views (paged in memory, paged by the search).
	private static void openSearch(Screen screen, Class<?> type) throws Exception {
		NavigateContext context = screen.context;
		CtlAbstractGroup group = new CtlAbstractGroup(context);
		screen.sheet = new XMLSheet(context);
		CtlAbstractView result = new CtlAbstractView("result", context);
		CtlAbstractView paged = new CtlAbstractView("resultInternalPagination", context);
		screen.sheetProvider = new SearchSheetProvider(context, screen.document, screen.sheet);
		SearchViewProvider resultProvider = new SearchViewProvider(context, result);
		SearchInternalPaginationViewProvider pagedProvider = new SearchInternalPaginationViewProvider(context, paged);
		group.getSubElements().add(screen.sheet);
		group.getSubElements().add(result);
		group.getSubElements().add(paged);
		screen.group = (SearchGroupProvider) type.getConstructor(INavigateContext.class, CtlAbstractGroup.class).newInstance(context, group);
		screen.provider = screen.group;
		shown(screen, group);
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
			screen.document.getAbstractFieldByName(action.substring(6)).setValue(action.endsWith("Users")
					? Stream.of(value.replaceAll("[\\[\\]]", "").split(",")).map(login -> Modules.getWorkflowModule().getContextByLogin(login).getUser()).toList()
					: value.startsWith("[")
					? new ArrayList<>(List.of(value.substring(1, value.length() - 1).split(",")))
					: HostRunner.typed(widget instanceof BigDecimalField ? 2 : widget instanceof DateField ? 1 : 0, value));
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
		} else if (action.equals("page") && screen.pages.containsKey(value)) {
			((BaseWizardProvider) screen.provider).activate(screen.pages.get(value));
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
		} else if (action.equals("confirm")) {
			List<Map.Entry<String, Object>> targets = screen.navigator.getTargets();
			for (int i = targets.size() - 1; i >= 0; i--) {
				if (targets.get(i).getValue() instanceof ConfirmBoxListener) {
					ConfirmBoxListener listener = (ConfirmBoxListener) targets.get(i).getValue();
					if (value.equals("ok")) {
						listener.onOk(new ActionEvent(screen.root, 1));
					} else {
						listener.onCancel(new ActionEvent(screen.root, 1));
					}
					break;
				}
			}
		} else if (action.equals("pick")) {
			// the selector hands the row's key to the calling field, which throws its change event on the calling screen
			AbstractField field = (AbstractField) screen.context.getParameterObject("CURRENT_FIELD");
			field.setValue(screen.viewProvider.getItems().get(Integer.parseInt(value)).getKey());
			screen.navigator.close();
			screen.navigator.setCurrentScreen(screen.caller.root);
			screen.navigator.enqueue2(new ChangeEvent(field.getDefaultWidget()));
			return screen.caller;
		} else if (action.equals("browse")) {
			screen.view.getGroupLinks().setSelectedKey(value);
			screen.navigator.enqueue2(new ChangeEvent(screen.view.getGroupLinks()));
		} else if (action.equals("search")) {
			// the host's quick search hands the typed pattern to the plugin controller
			Method search = BasePluginController.class.getDeclaredMethod("search", String.class, int.class);
			search.setAccessible(true);
			screen.items = new ArrayList<>((java.util.Collection<?>) search.invoke(screen.provider, value, 10));
			screen.items.forEach(item -> System.out.println("  found " + item));
		} else if (action.equals("navigate")) {
			new SearchNavigator(value, screen.sheetProvider.getResource()).navigate();
		} else if (action.equals("follow")) {
			return follow(screen);
		} else if (action.equals("controller")) {
			String[] request = value.split("\\?", 2);
			InternalExecutionContext executionContext = new InternalExecutionContext(BASE_URL, Locale.ENGLISH, query(request[1]), screen.session, screen.response);
			BaseController controller = (BaseController) Class.forName(request[0]).getDeclaredConstructor().newInstance();
			controller.parseRequest(executionContext.getRequest());
			controller.doProcess(executionContext);
			System.out.println(screen.response.toString(StandardCharsets.UTF_8));
		}
		return screen;
	}

	// A button of the screen or of its view, of a cell or the actions of a row, or one that a field (or its label) writes.
	private static CtlButton button(Screen screen, String name) throws Exception {
		if (name.contains(":")) {
			String[] cell = name.split(":", 2);
			ViewModelItem item = screen.viewProvider.getItems().get(Integer.parseInt(cell[0]));
			CtlButton button = find(item.getValue(cell[1]), null);
			return button != null ? button : find(new ArrayList<>(item.getAdditionalActions()), cell[1]);
		}
		if (name.contains("/")) {
			String[] field = name.split("/", 2);
			Widget widget = screen.document.getDefaultWidget(field[0]);
			CtlButton button = widget == null ? null : find(widget.render(), field[1]);
			CtlSection.Entry entry = screen.sheet.getCurrentSection().getEntryByName(field[0]);
			return button != null ? button : find(List.of(entry.getWidgets(), entry.getText().render()), field[1]);
		}
		CtlButton button = screen.root instanceof CtlAbstractNavigation ? ((CtlAbstractNavigation) screen.root).getButtonsContainer().get(name) : null;
		button = button == null && screen.sheet != null ? screen.sheet.getButtonsContainer().get(name) : button;
		return button != null ? button : screen.view.getButtonsContainer().get(name);
	}

	private static CtlButton find(Object widget, String name) {
		if (widget instanceof CtlButton && (name == null || ((CtlButton) widget).getName().equals(name))) {
			return (CtlButton) widget;
		}
		Iterable<?> children = widget instanceof Iterable ? (Iterable<?>) widget : widget instanceof Container ? ((Container) widget).getWidgets()
				: widget instanceof SingleEntryWriter ? ((SingleEntryWriter) widget).getEntries() : widget instanceof CtlContainer ? ((CtlContainer) widget).children : List.of();
		for (Object child : children) {
			CtlButton button = find(child, name);
			if (button != null) {
				return button;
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
				String name = "selector".equals(context.getClassName()) ? context.getParameterString("screen") + "." + context.getParameterString("method")
						: context.getClassName() + "." + context.getMethodName();
				return open(screen, SCREENS.get(name), context, new LinkedHashMap<>(context.getParameterMap()), caller.navigator);
			}
			if (targets.get(i).getKey().equals("popup")) {
				return open(screen, SearchGroupProvider.class, new NavigateContext("axvdocsearch", "search"), query(URI.create((String) target).getRawQuery()), null);
			}
		}
		throw new IllegalStateException("no navigation to follow");
	}

	// the parameters of a URL query, as the host hands them on
	private static Map<String, Object> query(String query) {
		Map<String, Object> parameters = new LinkedHashMap<>();
		for (String pair : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			parameters.put(nameValue[0], new String[] {URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8)});
		}
		return parameters;
	}

	private static void print(Screen screen) {
		for (Screen shown = screen; shown != null; shown = shown.caller) {
			for (AbstractField field : shown.document.getFields()) {
				Widget widget = field.getDefaultWidget();
				System.out.println((shown == screen ? "" : "caller ") + "field " + field.getName() + " = " + field.getValue()
						+ (widget == null ? "" : " [" + widget.getClass().getSimpleName() + "]")
						+ (widget instanceof IFieldListControl ? " list " + ((IFieldListControl) widget).getList() : ""));
			}
		}
		if (screen.viewProvider instanceof BaseBrowsableViewProvider) {
			System.out.println("links " + screen.view.getGroupLinks().getOptions());
		}
		List<String> hidden = screen.sheet == null ? List.of() : screen.sheet.getCurrentSection().getSubSections().stream().filter(Widget::isHidden).map(CtlSection::getName).toList();
		System.out.print(hidden.isEmpty() ? "" : "hidden blocks " + hidden + "\n");
		if (screen.viewProvider != null) {
			List<ViewModelItem> items = screen.viewProvider.getItems();
			System.out.println(screen.view);
			items.forEach(item -> System.out.println("  row " + item));
		}
		for (Screen shown = screen; shown != null; shown = shown.caller) {
			if (shown != screen && shown.navigator == screen.navigator) {
				continue;
			}
			String prefix = shown == screen ? "-> " : "caller -> ";
			shown.navigator.getTargets().forEach(target -> System.out.println(prefix + target.getKey() + " "
					+ (target.getValue() instanceof CtlAbstractNavigation ? target.getValue().getClass().getSimpleName() : target.getValue())));
		}
	}
}
