// Stand-in for the host platform UI framework: base of every widget (value-free part: param, visibility, change listeners); only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.foundation;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWidget;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class Widget implements IWidget, IWritable {
	private final List<ChangeListener> changeListeners = new ArrayList<>();
	private Object param;
	private boolean hidden;
	private boolean throwEvents;
	String registeredId;

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void fireChangeEvent(ChangeEvent event) {
		for (ChangeListener listener : new ArrayList<>(changeListeners)) {
			listener.onChange(event);
		}
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setThrowEvents(boolean throwEvents) {
		this.throwEvents = throwEvents;
	}

	public boolean canThrowEventsInWebBrowser() {
		return throwEvents;
	}

	public String buildFireMessage(String widgetId, String value, boolean wait) {
		return "fireEvent('" + widgetId + "','" + value + "'," + wait + ")";
	}

	public String getRegisteredId() {
		return registeredId;
	}

	public Navigator getNavigator() {
		return Navigator.getNavigator();
	}

	public void refresh() {
	}

	public IWritable render() throws RenderException {
		return out -> {
		};
	}

	@Override
	public void write(Writer out) throws IOException {
		IWritable writable;
		try {
			writable = render();
		} catch (RenderException e) {
			throw new IOException(e);
		}
		if (writable != null && writable != this) {
			writable.write(out);
		}
	}
}
