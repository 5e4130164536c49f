// Stand-in for the host platform UI framework: a field control offering a list of values.
package com.galtefen.vdp.ui.core.document.fields;

import java.util.Collection;

public interface IFieldListControl extends IFieldControl {
	Collection<?> getList();

	void setList(Collection<?> list);
}
