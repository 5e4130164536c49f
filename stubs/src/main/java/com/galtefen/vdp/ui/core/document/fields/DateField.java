// Stand-in for the host platform UI framework: a date field control; the field value is the date.
package com.galtefen.vdp.ui.core.document.fields;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.text.DateFormat;

public class DateField extends BaseField {
	@Override
	public boolean isEmpty() {
		return getValue() == null;
	}

	@Override
	public IWritable render() {
		Object value = getValue();
		return out -> out.write(value == null ? "" : DateFormat.getDateInstance().format(value));
	}
}
