// Stand-in for the host platform UI framework: a sheet described by a screen XML.
package com.galtefen.vdp.ui.framework.composites.xml;

import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheet;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;

public class XMLSheet extends CtlAbstractSheet {
	public XMLSheet(NavigateContext context) {
		super(context);
	}
}
