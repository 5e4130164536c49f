// Stand-in for the host platform UI framework: answer of a confirm box.
package com.galtefen.vdp.ui.framework.components.listeners;

import com.galtefen.vdp.ui.framework.components.events.ActionEvent;

public interface ConfirmBoxListener {
	void onOk(ActionEvent event);

	void onCancel(ActionEvent event);
}
