// Stand-in for the host platform UI framework: a date and time widget.
package com.galtefen.vdp.ui.framework.widgets;

import java.util.Date;

public class CtlDateTime extends CtlDate {
	public Date getDateValue() {
		return getDate();
	}
}
