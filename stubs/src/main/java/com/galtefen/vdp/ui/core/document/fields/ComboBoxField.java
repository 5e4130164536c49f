// Stand-in for the host platform UI framework: a drop-down field control; the field value is the selected key.
package com.galtefen.vdp.ui.core.document.fields;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComboBoxField extends BaseField implements IFieldListControl {
	private Collection<?> list = new ArrayList<>();
	private List<Option> options = new ArrayList<>();

	public void setOptions(List<Option> options) {
		this.options = options;
		this.list = options;
	}

	@Override
	public Collection<?> getList() {
		return list;
	}

	// Values may be options, list options (key and text) or plain keys.
	@Override
	public void setList(Collection<?> list) {
		this.list = list;
		options = new ArrayList<>();
		for (Object value : list) {
			if (value instanceof Option) {
				options.add((Option) value);
			} else if (value instanceof IOptionList.IOption) {
				options.add(new Option(((IOptionList.IOption) value).getKey(), ((IOptionList.IOption) value).getText()));
			} else {
				options.add(new Option(value, String.valueOf(value)));
			}
		}
	}

	public Object getSelectedKey() {
		return getValue();
	}

	@Override
	public boolean isEmpty() {
		return getValue() == null;
	}

	@Override
	public IWritable render() {
		Object key = getValue();
		String text = key == null ? "" : key.toString();
		for (Option option : options) {
			if (option.getKey().equals(key)) {
				text = option.getText();
			}
		}
		String shown = text;
		return out -> out.write(shown);
	}
}
