// Stand-in for the host platform UI framework: a view model holding all lines, sorted in memory on a column.
package com.galtefen.vdp.ui.framework.composites.base.models.views;

import java.util.Comparator;
import java.util.List;

public class CollectionViewModel extends AbstractCollectionViewModel {
	// Sorts the lines on the given column (order > 0 ascending); values compare as Comparable, else as text, nulls last.
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void sort(List<ViewModelItem> items, String column, int order) {
		Comparator<ViewModelItem> comparator = (a, b) -> {
			Object x = a.getValue(column);
			Object y = b.getValue(column);
			if (x == null || y == null) {
				return x == y ? 0 : x == null ? 1 : -1;
			}
			int result = x instanceof Comparable && x.getClass().isInstance(y) ? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString());
			return order < 0 ? -result : result;
		};
		items.sort(comparator);
	}
}
