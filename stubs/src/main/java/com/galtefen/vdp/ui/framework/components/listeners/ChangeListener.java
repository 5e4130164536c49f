// Stand-in for the host platform UI framework: listener of value changes.
package com.galtefen.vdp.ui.framework.components.listeners;

import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;

public interface ChangeListener {
	void onChange(ChangeEvent event);
}
