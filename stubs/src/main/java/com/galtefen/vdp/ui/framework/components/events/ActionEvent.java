// Stand-in for the host platform UI framework: a click on a widget; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.components.events;

import java.util.EventObject;

public class ActionEvent extends EventObject {
	private final int id;

	public ActionEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	@Override
	public String toString() {
		return "ActionEvent[" + id + "] on " + getSource();
	}
}
