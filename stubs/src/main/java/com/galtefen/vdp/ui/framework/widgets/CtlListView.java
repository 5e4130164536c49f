// Stand-in for the host platform UI framework: the grid of a view, holding its items (one per model line), their
// selection and the current sorting column.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelColumn;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.util.ArrayList;
import java.util.List;

public class CtlListView extends Widget {
	public static class Item {
		private final ViewModelItem line;
		private boolean selected;

		Item(ViewModelItem line) {
			this.line = line;
		}

		public Object getParam() {
			return line.getKey();
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	private final List<Item> items = new ArrayList<>();
	private ViewModelColumn currentSortingColumn;

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<ViewModelItem> lines) {
		items.clear();
		for (ViewModelItem line : lines) {
			items.add(new Item(line));
		}
	}

	public void clearItems() {
		items.clear();
	}

	public ViewModelColumn getCurrentSortingColumn() {
		return currentSortingColumn;
	}

	public void setCurrentSortingColumn(ViewModelColumn currentSortingColumn) {
		this.currentSortingColumn = currentSortingColumn;
	}
}
