// Stand-in for the host platform UI framework: listener of clicks.
package com.galtefen.vdp.ui.framework.components.listeners;

import com.galtefen.vdp.ui.framework.components.events.ActionEvent;

public interface ActionListener {
	void onClick(ActionEvent event);
}
