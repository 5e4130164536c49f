// Stand-in for the host platform UI framework: a change of a widget's value; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.components.events;

import java.util.EventObject;

public class ChangeEvent extends EventObject {
	public final Object source;

	public ChangeEvent(Object source) {
		super(source);
		this.source = source;
	}
}
