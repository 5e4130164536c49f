// Stand-in for the host platform UI framework: a view provider giving the lines of the current page (it pages itself).
package com.galtefen.vdp.ui.core.providers;

import java.util.List;

public interface IBasicModelViewProvider {
	List getModelItems();
}
