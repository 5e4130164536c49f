package com.galtefen.axvdocsearch.ui.core.providers.views.models.common;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.ui.core.document.fields.CtlFormattedNumber;
import com.galtefen.axvdocsearch.ui.core.document.widgets.CtlBulletList;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelColumn;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;
import com.galtefen.vdp.ui.framework.widgets.CtlDate;
import com.galtefen.vdp.ui.framework.widgets.CtlDateTime;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;
import com.galtefen.vdp.ui.framework.widgets.CtlHyperLink;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlNumber;
import com.galtefen.vdp.ui.framework.widgets.CtlText;
import com.galtefen.vdp.xls.XlsExport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.demo.html.HTMLParser;

/**
 * Rewrites one exported line: for each exportable column, the widget value is reduced to text, a
 * number or a date.
 */
public class VDocSearchExcelModelCommon {

  protected static final Logger log = Logger
      .getLogger(VDocSearchExcelModelCommon.class);
  protected XlsExport.XlsExportLine xlsExportLine = null;
  protected List columns = null;
  protected ViewModelItem line = null;

  public VDocSearchExcelModelCommon(
      final XlsExport.XlsExportLine xlsExportLine,
      final List columns,
      final ViewModelItem line
  ) {
    this.xlsExportLine = xlsExportLine;
    this.columns = columns;
    this.line = line;
  }

  public XlsExport.XlsExportLine run() {
    // The portal module is acquired per line and released in finally, so every call to run pays
    // one acquire and release.
    IPortalModule iPortalModule = Modules
        .getPortalModule();
    try {

      // get the line
      Object[] tObject = this.xlsExportLine
          .getValue();

      int pos = 0;
      int cpt = 0;

      // pos advances only for exportable columns, so tObject is assumed to hold exportable cells
      // first and in column order.
      for (Object column : this.columns) {
        ViewModelColumn viewModelColumn = (ViewModelColumn) column;
        Column extendedSearchColumn = (Column) viewModelColumn
            .getParam();
        if (extendedSearchColumn != null
            && extendedSearchColumn.isExportable()) {
          cpt++;

          // get the widget value for this cell
          Object value = this.line
              .getValue(viewModelColumn.getName());
          // A null widget gives an empty cell, while a non-null widget of an unhandled type keeps
          // the value the base conversion put there.
          if (value != null) {

            // get the value from widget
            Object nativeValue = getValueFromWidget(
                iPortalModule,
                value
            );

            if (nativeValue != null) {

              // format native value if needed
              String text = this.getFormatedValue(
                  iPortalModule,
                  nativeValue
              );

              // A configured format wins; otherwise the native Double or Date is kept so Excel can
              // treat the cell as typed.
              if (text != null) {
                tObject[pos] = text;
              } else {
                tObject[pos] = nativeValue;
              }
            }
          } else {
            tObject[pos] = "";
          }

          pos++;
        }
      }

      // blank the remaining cells beyond the exportable columns
      if (tObject.length > cpt) {
        for (int posDelete = cpt; posDelete < tObject.length; posDelete++) {
          tObject[posDelete] = "";
        }
      }

    } catch (Exception e) {
      // Errors are only logged, so the line is returned partially rewritten rather than failing
      // the export.
      log.error(e);
    } finally {
      Modules.releaseModule(iPortalModule);
    }

    return this.xlsExportLine;
  }

  /**
   * Get the native value from a widget.
   * 
   * @param iPortalModule Module of the current application.
   * @param value Value to parse
   * @return the native value, or null if the widget type is not handled.
   */
  public Object getValueFromWidget(
      final IPortalModule iPortalModule,
      final Object value
  ) {
    // Returns null for unhandled widget types; callers then leave the cell unchanged.
    Object output = null;

    // retrieve HTML link content
    if (value instanceof CtlHyperLink) {
      CtlHyperLink ctlHyperLink = (CtlHyperLink) value;
      output = getTextFromCtlHyperLink(ctlHyperLink);
    }
    // retrieve HTML content if value contains HTML tags
    else if (value instanceof CtlHtml) {
      CtlHtml ctlHtml = (CtlHtml) value;
      output = getTextFromCtlHtml(ctlHtml.getText());
    }

    else if (value instanceof CtlNumber) {
      CtlNumber ctlNumber = (CtlNumber) value;
      // Numbers become Double, so any decimal format is applied later by getFormatedValue, not
      // here.
      output = ctlNumber.getDoubleValue();
    }

    else if (value instanceof CtlFormattedNumber) {
      CtlFormattedNumber ctlFormattedNumber = (CtlFormattedNumber) value;
      output = ctlFormattedNumber.getValue()
          .doubleValue();
    }

    else if (value instanceof CtlDateTime) {
      CtlDateTime ctlDateTime = (CtlDateTime) value;
      // CtlDateTime is tested before CtlDate, so a widget matching both is read through
      // getDateValue.
      output = ctlDateTime.getDateValue();
    } else if (value instanceof CtlDate) {
      CtlDate ctlDate = (CtlDate) value;
      output = ctlDate.getDate();
    }

    // display values separated by a carriage return which display as a big
    // space in Excel
    // replace carriage return by a comma
    else if (value instanceof CtlBulletList) {
      CtlBulletList bulletList = (CtlBulletList) value;
      StringBuilder text = new StringBuilder();
      // Empty or whitespace-only entries are skipped; entries "a", "", "b" give "a, b".
      for (String contentUnit : bulletList.getContentList()) {
        String listValue = getTextFromCtlHtml(contentUnit).trim();
        if (StringUtils.isNotEmpty(listValue)) {
          text.append(listValue)
              .append(", ");
        }
      }
      String textOutput = text.toString();
      if (textOutput.endsWith(", ")) {
        textOutput = textOutput.substring(
            0,
            textOutput.length() - 2
        );
      }
      output = textOutput;
    }

    // manage multiple values grouped in a container to retrieve the string
    // representation and separate values with a coma
    else if (value instanceof CtlContainer) {
      CtlContainer ctlContainer = (CtlContainer) value;
      StringBuilder stringBuilder = new StringBuilder();
      // Children are converted recursively and kept as the top-level value is: formatted when a
      // format applies, else native; a child with no value (a link button) is left out.
      for (Object object : ctlContainer.children) {
        // post format each value
        Object nativeValue = getValueFromWidget(
            iPortalModule,
            object
        );
        String text = getFormatedValue(
            iPortalModule,
            nativeValue
        );
        if (text != null || nativeValue != null) {
          stringBuilder.append(text != null ? text : nativeValue)
              .append(" , ");
        }
      }
      if (stringBuilder.length() > 0) {
        // Removes the trailing " , " separator; children formatted as "1" and "2" give "1 , 2".
        stringBuilder.setLength(stringBuilder.length()
            - " , ".length());
      }
      output = stringBuilder.toString();
    }

    // add a string
    else if (value instanceof String) {
      output = (String) value;
    }

    // add a Timestamp
    else if (value instanceof Timestamp) {
      Timestamp ts = (Timestamp) value;
      output = ts;
    }

    // add a simple text value
    else if (value instanceof CtlText) {
      output = ((CtlText) value).getText();
    }

    // add a simple localized text value and use localized one
    else if (value instanceof CtlLocalizedText) {
      output = ((CtlLocalizedText) value).getText();
    }

    return output;
  }

  /**
   * Return a formated string from an native object
   * 
   * @param iPortalModule Module of the current application.
   * @param value native value to format
   * @return the formatted value, or null if no format applies.
   */
  public String getFormatedValue(
      final IPortalModule iPortalModule,
      final Object value
  ) {
    String output = null;
    // Dates use axvdocsearch.xls.date.format; when it is unset the method returns null and the raw
    // Date is exported.
    if (value instanceof Date) {
      String format = iPortalModule
          .getConfiguration()
          .getStringProperty(
              "axvdocsearch.xls.date.format"
          );
      if (StringUtils.isNotEmpty(format)) {
        SimpleDateFormat xlsDateFormat = new SimpleDateFormat(
            format
        );
        output = xlsDateFormat.format(value);
      }
    } else if (value instanceof Number) {
      String format = iPortalModule
          .getConfiguration()
          .getStringProperty(
              "axvdocsearch.xls.decimal.format"
          );
      if (StringUtils.isNotEmpty(format)) {
        // A DecimalFormat is built per call from axvdocsearch.xls.decimal.format; an invalid
        // pattern throws IllegalArgumentException.
        DecimalFormat xlsDecimalFormat = new DecimalFormat(
            format
        );
        output = xlsDecimalFormat.format(value);
      }
    }

    return output;
  }

  /**
   * <p>
   * Get the HTML content of the CtrlHtml widget and delete HTML tags to put the
   * raw text content only in the export Launch HTML parsers to remove HTML tags,
   * buffers to get the content and pour into buffers, and buffered character
   * stream to return plain text only.
   * </p>
   * 
   * @param htmlContent HTML content to filter
   * @return the filtered html content
   */
  public String getTextFromCtlHtml(
      final String htmlContent
  ) {
    // On any parsing error the result stays "", so the cell becomes empty rather than failing.
    String text = "";
    try {
      // Bytes use the platform default charset, so non-ASCII text depends on the JVM encoding.
      InputStream htmlIs = new ByteArrayInputStream(
          htmlContent.getBytes()
      );

      HTMLParser parser = new HTMLParser(htmlIs);
      Reader reader = parser.getReader();
      BufferedReader htmlBr = new BufferedReader(
          reader
      );
      CharArrayWriter charArrayWriter = new CharArrayWriter();

      int c;

      // Reads character by character until end of stream to collect the tag-free text from the
      // parser.
      while ((c = htmlBr.read()) != -1) {
        charArrayWriter.write(c);
      }

      htmlIs.close();

      text = charArrayWriter.toString();
    } catch (Exception e) {
      log.error(e);
    }
    return text;
  }

  /**
   * <p>
   * Get the label of the link and add the URL.
   * </p>
   * 
   * @param ctlHyperLink link widget
   * @return A formatted string containing the Label of the link plus its URL.
   */
  public String getTextFromCtlHyperLink(
      final CtlHyperLink ctlHyperLink
  ) {
    return ctlHyperLink.getLabel()
        .getText()
        + " ("
        + ctlHyperLink.getUrl()
        + ")";
  }

}
