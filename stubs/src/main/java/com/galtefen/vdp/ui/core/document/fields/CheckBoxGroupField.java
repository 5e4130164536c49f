// Stand-in for the host platform UI framework: a group of check boxes; the field value is the collection of checked keys.
package com.galtefen.vdp.ui.core.document.fields;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.util.ArrayList;
import java.util.Collection;

public class CheckBoxGroupField extends BaseField implements IFieldListControl {
	private Collection<?> list = new ArrayList<>();

	@Override
	public Collection<?> getList() {
		return list;
	}

	@Override
	public void setList(Collection<?> list) {
		this.list = list;
	}

	public Collection<?> getSelectedKeys() {
		Object value = getValue();
		return value instanceof Collection ? (Collection<?>) value : new ArrayList<>();
	}

	@Override
	public void updateControl() {
	}

	@Override
	public void updateValue() {
	}

	@Override
	public boolean isEmpty() {
		return getSelectedKeys().isEmpty();
	}

	@Override
	public IWritable render() {
		String text = getSelectedKeys().toString();
		return out -> out.write(text);
	}
}
