// Stand-in for the host platform UI framework: a button; fireActionEvent calls its action listeners (a click).
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.util.ArrayList;
import java.util.List;

public class CtlButton extends Widget implements INamedWidget {
	private final String name;
	private final CtlText label;
	private final List<ActionListener> actionListeners = new ArrayList<>();
	private int style;

	public CtlButton(String name) {
		this(name, null);
	}

	public CtlButton(String name, CtlText label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

	public void fireActionEvent(ActionEvent event) {
		for (ActionListener listener : new ArrayList<>(actionListeners)) {
			listener.onClick(event);
		}
	}

	@Override
	public IWritable render() {
		return out -> out.write("[" + (label == null ? name : label.getText()) + "]");
	}

	@Override
	public String toString() {
		return "CtlButton " + name + (style == 0 ? "" : " style " + style);
	}
}
