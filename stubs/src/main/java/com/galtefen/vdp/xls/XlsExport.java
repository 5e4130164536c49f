// Stand-in for the host platform XLS export: writes lines of cells as a real .xls sheet with Apache POI HSSF.
package com.galtefen.vdp.xls;

import com.galtefen.vdp.localization.interfaces.IFormatService;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

/**
 * Writes one sheet: row 0 holds each column's String.valueOf, then one row per line, with numbers
 * as doubles, dates in the date style, booleans as such, and other values as text.
 */
public class XlsExport {
	public static class XlsExportLine {
		private final Object[] value;

		public XlsExportLine(Object[] value) {
			this.value = value;
		}

		public Object[] getValue() {
			return value;
		}
	}

	private String dateFormat;

	public void prepareExport(String dateFormat, IFormatService format) {
		this.dateFormat = dateFormat;
	}

	public void exportXlsExportLine(String sheetName, List<XlsExportLine> lines, List<?> columns, OutputStream out) throws IOException {
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet(sheetName);
			CellStyle dateStyle = workbook.createCellStyle();
			dateStyle.setDataFormat(workbook.createDataFormat().getFormat(dateFormat == null ? "dd/mm/yyyy" : dateFormat));
			Row header = sheet.createRow(0);
			for (int i = 0; i < columns.size(); i++) {
				header.createCell(i).setCellValue(String.valueOf(columns.get(i)));
			}
			int rowIndex = 1;
			for (XlsExportLine line : lines) {
				Row row = sheet.createRow(rowIndex++);
				Object[] values = line.getValue();
				for (int i = 0; i < values.length; i++) {
					Cell cell = row.createCell(i);
					Object value = values[i];
					if (value instanceof Number) {
						cell.setCellValue(((Number) value).doubleValue());
					} else if (value instanceof Date) {
						cell.setCellValue((Date) value);
						cell.setCellStyle(dateStyle);
					} else if (value instanceof Boolean) {
						cell.setCellValue((Boolean) value);
					} else {
						cell.setCellValue(value == null ? "" : value.toString());
					}
				}
			}
			workbook.write(out);
		}
	}
}
