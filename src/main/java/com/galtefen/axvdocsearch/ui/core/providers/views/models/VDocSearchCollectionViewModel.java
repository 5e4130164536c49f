/*
 * Gives a collection view model an Excel download that exports only the columns whose parameter is
 * an exportable Column. doRender reads the date format setting and collects the header labels. It
 * then switches the model to all-pages export, fills the items, converts each one through convert,
 * and streams the sheet as an attachment. convert lets the inherited renderer build each row, then
 * VDocSearchExcelModelCommon rewrites the cells over the same exportable columns, so headers and
 * cells line up in column order.
 */
package com.galtefen.axvdocsearch.ui.core.providers.views.models;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.ui.core.providers.views.models.common.VDocSearchExcelModelCommon;
import com.galtefen.vdoc.core.exceptions.FatalException;
import com.galtefen.vdoc.core.helpers.ConfigurationHelper;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.localization.interfaces.IFormatService;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.CollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelColumn;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;
import com.galtefen.vdp.utils.StreamUtils;
import com.galtefen.vdp.xls.XlsExport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VDocSearchCollectionViewModel extends CollectionViewModel {

  public class VDocSearchExcelModelRenderer extends
      AbstractCollectionViewModel.XlsModelRenderer {

    protected VDocSearchExcelModelCommon vDocSearchExcelModelCommon = null;

    public VDocSearchExcelModelRenderer(
    ) {
      super(VDocSearchCollectionViewModel.this);
    }

    @Override
    public XlsExport.XlsExportLine convert(
        final XlsExport export,
        final ViewModelItem line,
        final IFormatService format
    ) throws Exception {
      XlsExport.XlsExportLine xlsExportLine = super.convert(
          export,
          line,
          format
      );

      this.vDocSearchExcelModelCommon =
          new VDocSearchExcelModelCommon(
              xlsExportLine,
              VDocSearchCollectionViewModel.this.columns,
              line
          );

      return this.vDocSearchExcelModelCommon.run();
    }

    public boolean displayColumn(
        final ViewModelColumn column
    ) {
      // The cast assumes each column's parameter is a Column or null; any other type throws
      // ClassCastException here.
      Column extendedSearchColumn = (Column) column
          .getParam();
      // A column with no parameter is never exported, so it gets neither a header nor a cell.
      return (extendedSearchColumn != null
          && extendedSearchColumn.isExportable());
    }

    public void doRender(
        final IExecutionContext ec
    ) throws IOException {
      String fileName = "download.xls";

      String format = ConfigurationHelper
          .getString("vdp.default.xls.date.format");

      // A missing date format setting ends the method before the try block, so nothing is written
      // to the response and the export type is left unchanged.
      if (format == null) {
        return;
      }

      OutputStream output = null;

      try {
        XlsExport export = new XlsExport();

        // get the application format service from the execution context
        IFormatService iformat = ((InternalExecutionContext) ec)
            .getApplicationFormat();

        export.prepareExport(
            format,
            iformat
        );

        // Labels are collected in the model's column order, the same order in which
        // VDocSearchExcelModelCommon fills cells. For example, columns A (exportable), B (no
        // parameter) and C (exportable) give headers A and C, with cells at positions 0 and 1.
        List arrColumns = new ArrayList();

        // keep the exportable columns only
        for (Iterator colIterator = VDocSearchCollectionViewModel.this
            .getColumns().iterator(); colIterator
                .hasNext();) {
          ViewModelColumn viewModelColumn = (ViewModelColumn) colIterator
              .next();

          if (this.displayColumn(viewModelColumn)) {
            arrColumns.add(viewModelColumn
                .getLabel());
          }
        }

        // set the export flag to all pages
        VDocSearchCollectionViewModel.this
            .setExportType(AbstractCollectionViewModel.ExportType.ALL_PAGES);

        // launch the query to get data
        VDocSearchCollectionViewModel.this
            .fillListViewItems(viewProvider);

        // get the lines to export
        List xlsExportLines = new ArrayList();
        Iterator iter = VDocSearchCollectionViewModel.this.itemsToExport
            .iterator();

        // Render all the lines
        while (iter.hasNext()) {
          ViewModelItem line = (ViewModelItem) iter
              .next();
          xlsExportLines.add(convert(
              export,
              line,
              iformat
          ));
        }

        // The content type and attachment header are set before the output stream is taken,
        // because headers must come before any body data.
        ec.getResponse().setContentType(
            "application/octet-stream"
        );
        ec.getResponse().setHeader(
            "Content-Disposition",
            "attachment; filename=\"" + fileName
                + "\";"
        );

        output = ec.getResponse()
            .getOutputStream();

        export.exportXlsExportLine(
            "download",
            xlsExportLines,
            arrColumns,
            output
        );
      } catch (Exception e) {
        // Any failure, including an I/O error while writing, reaches the caller as a
        // FatalException rather than the declared IOException.
        throw new FatalException(e);
      } finally {
        // Finish the export
        VDocSearchCollectionViewModel.this
            .setExportType(AbstractCollectionViewModel.ExportType.NONE);

        // output is still null here if the failure happened before the response stream was
        // obtained.
        StreamUtils.CloseSafe(output);
      }
    }
  }

  private static final long serialVersionUID = -712623274884754549L;

  protected static final Logger log = Logger
      .getLogger(VDocSearchCollectionViewModel.class);

  public VDocSearchCollectionViewModel() {
    // The renderer installed here carries the column filter and the cell rewriting used for this
    // model's export.
    this.xlsExportRenderer = new VDocSearchExcelModelRenderer();
  }

}
