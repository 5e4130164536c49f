/*
 * Makes a basic view model send its rows to the Excel export through its own renderer, which the
 * constructor installs. For each row, the inherited conversion builds the cells first.
 * VDocSearchExcelModelCommon then rewrites those cells using the model's columns and the row's
 * item, and the rewritten line is what the export receives.
 */
package com.galtefen.axvdocsearch.ui.core.providers.views.models;

import com.galtefen.axvdocsearch.ui.core.providers.views.models.common.VDocSearchExcelModelCommon;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.localization.interfaces.IFormatService;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.BasicViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.xls.XlsExport;

public class VDocSearchBasicViewModel extends BasicViewModel {

  public class VDocSearchExcelModelRenderer extends
      AbstractCollectionViewModel.XlsModelRenderer {

    protected VDocSearchExcelModelCommon vDocSearchExcelModelCommon = null;

    public VDocSearchExcelModelRenderer(
    ) {
      super(VDocSearchBasicViewModel.this);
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

      // A new helper is built for every row and stored in the field, so the field only ever holds
      // the helper for the most recently converted row.
      this.vDocSearchExcelModelCommon =
          new VDocSearchExcelModelCommon(
              xlsExportLine,
              VDocSearchBasicViewModel.this.columns,
              line
          );

      return this.vDocSearchExcelModelCommon.run();
    }
  }

  private static final long serialVersionUID = -712623274884754549L;

  protected static final Logger log = Logger
      .getLogger(VDocSearchBasicViewModel.class);

  public VDocSearchBasicViewModel() {
    this.xlsExportRenderer = new VDocSearchExcelModelRenderer();
  }

}
