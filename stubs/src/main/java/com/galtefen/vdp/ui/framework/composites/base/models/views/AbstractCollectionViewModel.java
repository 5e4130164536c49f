// Stand-in for the host platform UI framework: a view model: its columns, default sorting and Excel export
// (renderer, export type, items to export); only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.composites.base.models.views;

import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdp.localization.interfaces.IFormatService;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;
import com.galtefen.vdp.xls.XlsExport;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractCollectionViewModel {
	public enum ExportType {
		NONE, ALL_PAGES
	}

	// Writes the model's lines to an .xls through XlsExport.
	public static class XlsModelRenderer {
		private final AbstractCollectionViewModel model;

		public XlsModelRenderer(AbstractCollectionViewModel model) {
			this.model = model;
		}

		public boolean displayColumn(ViewModelColumn column) {
			return true;
		}

		public XlsExport.XlsExportLine convert(XlsExport export, ViewModelItem line, IFormatService format) throws Exception {
			List<Object> cells = new ArrayList<>();
			for (ViewModelColumn column : model.getColumns()) {
				if (displayColumn(column)) {
					cells.add(toCell(line.getValue(column.getName())));
				}
			}
			return new XlsExport.XlsExportLine(cells.toArray());
		}

		public void doRender(IExecutionContext ec) throws IOException {
			String dateFormat = com.galtefen.vdoc.core.helpers.ConfigurationHelper.getString("vdp.default.xls.date.format");
			IFormatService format = ((InternalExecutionContext) ec).getApplicationFormat();
			XlsExport export = new XlsExport();
			export.prepareExport(dateFormat, format);
			List<String> labels = new ArrayList<>();
			for (ViewModelColumn column : model.getColumns()) {
				if (displayColumn(column)) {
					labels.add(column.getLabel());
				}
			}
			model.setExportType(ExportType.ALL_PAGES);
			try {
				model.fillListViewItems(model.viewProvider);
				List<XlsExport.XlsExportLine> lines = new ArrayList<>();
				for (ViewModelItem item : model.itemsToExport) {
					lines.add(convert(export, item, format));
				}
				ec.getResponse().setContentType("application/vnd.ms-excel");
				export.exportXlsExportLine("download", lines, labels, ec.getResponse().getOutputStream());
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				model.setExportType(ExportType.NONE);
			}
		}

		private static Object toCell(Object value) throws IOException {
			if (value == null) {
				return "";
			}
			if (value instanceof String || value instanceof Number || value instanceof Date || value instanceof Boolean) {
				return value;
			}
			if (value instanceof Widget) {
				StringWriter text = new StringWriter();
				((Widget) value).write(text);
				return text.toString();
			}
			return value.toString();
		}
	}

	protected final List<ViewModelColumn> columns = new ArrayList<>();
	protected XlsModelRenderer xlsExportRenderer = new XlsModelRenderer(this);
	protected List<ViewModelItem> itemsToExport = new ArrayList<>();
	protected BaseViewProvider viewProvider;
	private String defaultSortingColumn;
	private boolean defaultSortingAscending = true;
	private ExportType exportType = ExportType.NONE;

	public void addColumn(ViewModelColumn column) {
		columns.add(column);
	}

	public List<ViewModelColumn> getColumns() {
		return columns;
	}

	public String getDefaultSortingColumn() {
		return defaultSortingColumn;
	}

	public void setDefaultSortingColumn(String defaultSortingColumn) {
		this.defaultSortingColumn = defaultSortingColumn;
	}

	public boolean isDefaultSortingAscending() {
		return defaultSortingAscending;
	}

	public void setDefaultSortingAscending(boolean defaultSortingAscending) {
		this.defaultSortingAscending = defaultSortingAscending;
	}

	public void setExportType(ExportType exportType) {
		this.exportType = exportType;
	}

	public void setViewProvider(BaseViewProvider viewProvider) {
		this.viewProvider = viewProvider;
	}

	// Items to export: every line with ALL_PAGES, else the lines of the view's current page.
	public void fillListViewItems(BaseViewProvider provider) {
		List<ViewModelItem> items = provider.getItems();
		if (exportType != ExportType.ALL_PAGES && provider.getView().isPageable()) {
			int first = Math.min(provider.getView().getFirstRowIndex(), items.size());
			items = items.subList(first, Math.min(first + provider.getView().getRowsPerPage(), items.size()));
		}
		itemsToExport = new ArrayList<>(items);
	}

	// Writes the .xls of this model's lines to the response (the list's export action).
	public void exportXls(IExecutionContext ec) throws IOException {
		xlsExportRenderer.doRender(ec);
	}
}
