// Stand-in for the host platform UI framework: the group links (tabs) above a list, with the selected key.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.List;

public class CtlGroupLinks extends Widget {
	private final List<Option> options;
	private Object selectedKey;
	private boolean readHorizontally;

	public CtlGroupLinks(List<Option> options) {
		this.options = new ArrayList<>(options);
	}

	public List<Option> getOptions() {
		return options;
	}

	public Object getSelectedKey() {
		return selectedKey;
	}

	public void setSelectedKey(Object selectedKey) {
		this.selectedKey = selectedKey;
	}

	public void clearOptions() {
		options.clear();
	}

	public void setReadHorizontally(boolean readHorizontally) {
		this.readHorizontally = readHorizontally;
	}

	@Override
	public IWritable render() {
		StringBuilder text = new StringBuilder();
		for (Option option : options) {
			text.append(option.getKey().equals(selectedKey) ? "*" : "").append(option.getText()).append(readHorizontally ? " " : "\n");
		}
		return out -> out.write(text.toString());
	}
}
