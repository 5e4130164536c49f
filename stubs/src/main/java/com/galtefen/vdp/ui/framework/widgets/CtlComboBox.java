// Stand-in for the host platform UI framework: a drop-down list holding its options and selected index.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.List;

public class CtlComboBox extends CtlInputWidget {
	public enum ResetType {
		NEVER
	}

	private List<Option> options = new ArrayList<>();
	private int selectedIndex = -1;
	private ResetType resetType;

	public CtlComboBox() {
	}

	public CtlComboBox(List<Option> options) {
		setOptions(options);
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options == null ? new ArrayList<>() : options;
		selectedIndex = -1;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public Option getSelectedOption() {
		return selectedIndex >= 0 && selectedIndex < options.size() ? options.get(selectedIndex) : null;
	}

	public void setSelectedOption(Option option) {
		selectedIndex = options.indexOf(option);
	}

	public Object getSelectedKey() {
		Option option = getSelectedOption();
		return option == null ? null : option.getKey();
	}

	public void setResetType(ResetType resetType) {
		this.resetType = resetType;
	}

	@Override
	public IWritable render() {
		Option option = getSelectedOption();
		return out -> out.write(option == null ? "" : String.valueOf(option.getText()));
	}

	@Override
	public String toString() {
		return "CtlComboBox " + getSelectedKey() + " of " + options + (resetType == null ? "" : " reset " + resetType);
	}
}
