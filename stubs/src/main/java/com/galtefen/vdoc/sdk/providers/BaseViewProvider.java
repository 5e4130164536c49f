// Stand-in for the host platform SDK: base of the list providers. It attaches itself to its view; getItems asks the
// provider for its lines (getModelItems, or getObjects + fetchLine), sorts them for a collection model and puts them
// in the view's grid; refresh does the same. Only the members this plug-in calls or overrides.
package com.galtefen.vdoc.sdk.providers;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdp.ui.core.providers.IBasicModelViewProvider;
import com.galtefen.vdp.ui.core.providers.ICollectionModelViewProvider;
import com.galtefen.vdp.ui.core.providers.ICollectionViewProvider;
import com.galtefen.vdp.ui.core.providers.base.AbstractViewProvider;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.CollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelColumn;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.widgets.CtlListView;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseViewProvider extends AbstractViewProvider {
	protected boolean isSelectable;
	private boolean exportable;
	private boolean groupable;
	private boolean allowImages = true;
	private IWorkflowModule workflowModule;

	public BaseViewProvider(INavigateContext context, CtlAbstractView view) {
		super(context, view);
		view.setProvider(this);
	}

	// Called once before the view is used: gives the view a model when it has none.
	public void init() {
		if (model == null) {
			setModel(new CollectionViewModel());
		}
	}

	public void setModel(AbstractCollectionViewModel model) {
		this.model = model;
		model.setViewProvider(this);
	}

	public List<ViewModelColumn> getColumns() {
		return model == null ? Collections.emptyList() : model.getColumns();
	}

	@SuppressWarnings("unchecked")
	public List<ViewModelItem> getItems() {
		List<ViewModelItem> items = new ArrayList<>();
		if (this instanceof ICollectionModelViewProvider) {
			items.addAll(((ICollectionModelViewProvider) this).getModelItems());
		} else if (this instanceof IBasicModelViewProvider) {
			items.addAll(((IBasicModelViewProvider) this).getModelItems());
		} else if (this instanceof ICollectionViewProvider) {
			ICollectionViewProvider<Object> provider = (ICollectionViewProvider<Object>) this;
			for (Object object : provider.getObjects()) {
				items.add(provider.fetchLine(object));
			}
		}
		if (model instanceof CollectionViewModel) {
			ViewModelColumn sorting = getListView().getCurrentSortingColumn();
			if (sorting != null) {
				((CollectionViewModel) model).sort(items, sorting.getName(), sorting.getSortingOrder());
			} else if (model.getDefaultSortingColumn() != null) {
				((CollectionViewModel) model).sort(items, model.getDefaultSortingColumn(), model.isDefaultSortingAscending() ? 1 : -1);
			}
		}
		getListView().setItems(items);
		return items;
	}

	public void refresh() {
		getItems();
	}

	public CtlListView getListView() {
		return view.getListView();
	}

	public Collection<CtlListView.Item> getSelectItems() {
		List<CtlListView.Item> selected = new ArrayList<>();
		for (CtlListView.Item item : getListView().getItems()) {
			if (item.isSelected()) {
				selected.add(item);
			}
		}
		return selected;
	}

	public void setSelectable(boolean selectable) {
		isSelectable = selectable;
	}

	public void setExportable(boolean exportable) {
		this.exportable = exportable;
	}

	public void setGroupable(boolean groupable) {
		this.groupable = groupable;
		view.setGroupable(groupable);
	}

	public void setAllowImages(boolean allowImages) {
		this.allowImages = allowImages;
	}

	// A click on a column title sorts on it, or reverses the order when it is already the sorting column.
	public void onColumnClick(String columnName) {
		ViewModelColumn current = getListView().getCurrentSortingColumn();
		if (current != null && current.getName().equals(columnName)) {
			current.setSortingOrder(-current.getSortingOrder());
		} else if (current == null && model != null && columnName.equals(model.getDefaultSortingColumn())) {
			sortOn(columnName, model.isDefaultSortingAscending() ? -1 : 1);
		} else {
			sortOn(columnName, 1);
		}
	}

	public void onSorterChanged(String columnName, int order) {
		sortOn(columnName, order);
	}

	private void sortOn(String columnName, int order) {
		for (ViewModelColumn column : getColumns()) {
			if (column.getName().equals(columnName)) {
				column.setSortingOrder(order);
				getListView().setCurrentSortingColumn(column);
			}
		}
	}

	// Called by the view when its page index changes.
	public void onPageChanged(int rowsPerPage) {
	}

	// The delete action of the list; the base provider deletes nothing.
	public boolean onDeleteEvent(ActionEvent event) {
		return false;
	}

	public String getStaticString(String key) {
		return new CtlLocalizedText(key).getText();
	}

	public IWorkflowModule getWorkflowModule() {
		if (workflowModule == null) {
			workflowModule = Modules.getWorkflowModule();
		}
		return workflowModule;
	}

	public IContext getLoggedOnContext() {
		return getWorkflowModule().getContextByLogin(getWorkflowModule().getLoggedOnUser().getLogin());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + (isSelectable ? " selectable" : "") + (exportable ? " exportable" : "") + (groupable ? " groupable" : "")
				+ (allowImages ? "" : " no-images");
	}
}
