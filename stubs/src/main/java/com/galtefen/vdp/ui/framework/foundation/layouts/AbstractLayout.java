// Stand-in for the host platform UI framework: how a container lays out its widgets.
package com.galtefen.vdp.ui.framework.foundation.layouts;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.runtime.Container;

public abstract class AbstractLayout {
	public abstract IWritable render(Container container) throws RenderException;
}
