// Stand-in for the host platform SDK: a list made of key/text options; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;

public interface IOptionList extends IList {
	Collection<? extends IOption> getOptions();

	interface IOption {
		Object getKey();

		String getText();

		void setText(String text);
	}
}
