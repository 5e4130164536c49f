// Stand-in for the host platform UI framework: a number field control; the field value is the number.
package com.galtefen.vdp.ui.core.document.fields;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

public class BigDecimalField extends BaseField {
	@Override
	public boolean isEmpty() {
		return getValue() == null;
	}

	@Override
	public IWritable render() {
		Object value = getValue();
		return out -> out.write(value == null ? "" : value.toString());
	}
}
