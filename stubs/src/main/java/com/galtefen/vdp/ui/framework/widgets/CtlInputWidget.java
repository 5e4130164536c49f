// Stand-in for the host platform UI framework: base of the widgets the user can edit; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdp.ui.framework.foundation.Widget;

public class CtlInputWidget extends Widget {
	private boolean editable = true;
	private boolean mandatory;
	private String errorInfo;

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
