// Stand-in for the host platform UI framework: a view provider giving objects, each turned into a line.
package com.galtefen.vdp.ui.core.providers;

import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;

import java.util.Collection;

public interface ICollectionViewProvider<T> {
	Collection<T> getObjects();

	ViewModelItem fetchLine(T item);
}
