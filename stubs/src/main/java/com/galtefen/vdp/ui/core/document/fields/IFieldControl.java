// Stand-in for the host platform UI framework: a control showing a document field; only the members this plug-in calls.
package com.galtefen.vdp.ui.core.document.fields;

import com.galtefen.vdp.ui.framework.document.AbstractField;
import org.w3c.dom.Element;

public interface IFieldControl {
	AbstractField getAbstractField();

	void init(AbstractField field, Element element);

	void setEditable(boolean editable);

	void setHidden(boolean hidden);
}
