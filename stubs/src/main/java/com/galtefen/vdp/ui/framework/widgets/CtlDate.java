// Stand-in for the host platform UI framework: a date widget.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.text.DateFormat;
import java.util.Date;

public class CtlDate extends CtlInputWidget {
	private Date date;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public IWritable render() {
		return out -> out.write(date == null ? "" : DateFormat.getDateInstance().format(date));
	}
}
