// Stand-in for the host platform UI framework: a view provider giving all its lines at once.
package com.galtefen.vdp.ui.core.providers;

import java.util.List;

public interface ICollectionModelViewProvider {
	List getModelItems();
}
