// Stand-in for the host platform UI framework: the navigator of the current screen. It records every place it is
// sent to (navigate, popup, alert, confirm, screen, reload, close, error) and queues events; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.foundation;

import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ConfirmBoxListener;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractNavigation;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Navigator {
	private static final ThreadLocal<Navigator> CURRENT = new ThreadLocal<>();
	private static int count;

	private final RootNavigator root;
	private final InternalExecutionContext executionContext;
	private final String id = "N" + (++count);
	private final List<Map.Entry<String, Object>> targets = new ArrayList<>();
	private final List<EventObject> queue = new ArrayList<>();
	private final Map<String, Widget> widgets = new HashMap<>();
	private boolean enqueueAllowed = true;
	private Widget currentScreen;

	public Navigator(RootNavigator root) {
		this.root = root;
		this.executionContext = root.getExecutionContext();
	}

	Navigator(InternalExecutionContext executionContext) {
		this.root = (RootNavigator) this;
		this.executionContext = executionContext;
		CURRENT.set(this);
	}

	public static Navigator getNavigator() {
		return CURRENT.get();
	}

	public String getId() {
		return id;
	}

	public InternalExecutionContext getExecutionContext() {
		return executionContext;
	}

	public RootNavigator getRootNavigator() {
		return root;
	}

	public boolean isScreenIncluded() {
		return root != this;
	}

	public List<Map.Entry<String, Object>> getTargets() {
		return Collections.unmodifiableList(targets);
	}

	private void record(String kind, Object target) {
		targets.add(new AbstractMap.SimpleImmutableEntry<>(kind, target));
	}

	public void navigate(INavigateContext context) {
		record("navigate", context);
	}

	public void showPopup(String url) {
		record("popup", url);
	}

	public void showAlertBox(String message) {
		record("alert", message);
	}

	public void showConfirmBox(String message, ConfirmBoxListener listener) {
		record("confirm: " + message, listener);
	}

	public void setCurrentScreen(Widget screen) {
		currentScreen = screen;
		record("screen", screen);
	}

	public CtlAbstractNavigation getCurrentNavigation() {
		return currentScreen instanceof CtlAbstractNavigation ? (CtlAbstractNavigation) currentScreen : null;
	}

	public void locationReload() {
		record("reload", currentScreen);
	}

	public void close() {
		record("close", currentScreen);
	}

	public void processErrors(Exception error) {
		record("error", error);
	}

	public String registerWidget(Widget widget) {
		if (widget.registeredId == null) {
			widget.registeredId = id + "_" + (widgets.size() + 1);
		}
		widgets.put(widget.registeredId, widget);
		return widget.registeredId;
	}

	public Widget getWidget(String widgetId) {
		return widgets.get(widgetId);
	}

	public void denyEnqueue() {
		enqueueAllowed = false;
	}

	public void allowEnqueue() {
		enqueueAllowed = true;
	}

	public void enqueue2(EventObject event) {
		if (enqueueAllowed) {
			queue.add(event);
		}
	}

	public void processEvents() {
		while (!queue.isEmpty()) {
			EventObject event = queue.remove(0);
			if (event instanceof ActionEvent && event.getSource() instanceof CtlButton) {
				((CtlButton) event.getSource()).fireActionEvent((ActionEvent) event);
			} else if (event instanceof ChangeEvent && event.getSource() instanceof Widget) {
				((Widget) event.getSource()).fireChangeEvent((ChangeEvent) event);
			}
		}
	}
}
