/*
 * Drives the SearchGroupProvider screen through Run.screen, passing argument strings for field
 * values, clicks, tabs, menus, paging and export. It then checks the form, option lists and result
 * rows the screen builds from the searches of screens.xml, after the class setup indexes the
 * sample files and the SQL rows once. Helpers read back what a screen holds: rows gives the
 * references of the list view's items, keys the options of a combo box field, text the HTML a
 * widget writes, and cells one spreadsheet row. Each screen call works only from its own
 * arguments, so tests repeat earlier arguments to reach a later state, while the EasySite test
 * shares one session map between two HostScreens calls.
 */
package com.galtefen.axvdocsearch.ui.core.providers.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.extensions.base.implementation.SQLIndexJobsTest;
import com.galtefen.axvdocsearch.ui.core.document.fields.SearchTreeField;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.standin.HostScreens;
import com.galtefen.vdoc.standin.HostScreens.Screen;
import com.galtefen.vdoc.standin.Run;
import com.galtefen.vdp.ui.core.document.fields.ComboBoxField;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlListView;

import java.io.FileInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;

/** The search screen (screens.xml) opened by the runner's screen command: criteria form, results, paging, export. */
public class SearchScreenTest {
	@BeforeClass
	public static void indexing() throws Exception {
		// Both sources are indexed, since the paged search lists rows from each.
		Run.agent(IndexJob.class.getName(), "IndexSampleFiles");
		SQLIndexJobsTest.rowsAndFullIndexing();
	}

	static Screen screen(String... args) throws Exception {
		return Run.screen("SearchGroupProvider", args);
	}

	/**
	 * The param of each list item is the Document it shows; the references keep display order,
	 * which the sort assertions rely on.
	 */
	public static List<String> rows(Screen screen) {
		List<String> references = new ArrayList<>();
		for (CtlListView.Item item : screen.viewProvider.getListView().getItems()) {
			references.add(((Document) item.getParam()).getReference());
		}
		return references;
	}

	@Test
	public void theFormComesFromTheSearchAndACriterionGivesTheRows() throws Exception {
		Screen screen = screen("searchName=screenFilesSearch", "field.contents=lighthouse ferry", "click=search");
		// fields of the custom tags and the full text; the optional FOLDER waits in the menu
		assertEquals("[EXTENSION=null, SIZE=null, contents=lighthouse ferry]", screen.document.getFields().toString());
		assertEquals("[docx, pdf, txt]", keys(screen, "EXTENSION"));
		assertEquals("[all, reports]", screen.sheet.getTabsGroup().getTabs().stream().map(tab -> ((FilterGroup) tab.getParam()).getName()).toList().toString());
		assertTrue(screen.sheet.getCurrentSection().getSubSectionByName("sizes").getEntryByName("SIZE") != null);
		// rows sorted on the default column, with link, tooltips and score
		assertEquals("[annual.pdf, minutes.docx, readme.txt]", rows(screen).toString());
		// The third row is readme.txt. Its text holds the column values, the extension with a
		// navigate button, then the file link and the tooltips.
		String row = screen.viewProvider.getItems().get(2).toString();
		// The (?s) flag lets .* cross line breaks in the row text.
		assertTrue(row, row.matches("(?s)\\{REFERENCE=readme.txt, TITLE=readme.txt, EXTENSION=txt\\[navigate\\], SIZE=0, CREATIONDATE=.*, SCORE=\\d.*"
				+ "-> file:.*/samples/files/readme.txt \\(\\) tooltips \\[REFERENCE.*"));
		// the filter group of the other tab narrows the search to the reports
		screen = screen("searchName=screenFilesSearch", "field.contents=lighthouse ferry", "tab=reports", "click=search");
		assertEquals("[annual.pdf, minutes.docx]", rows(screen).toString());
		// the search extension hides block 1 through the sheet's resource controller, and its field with it
		screen = screen("searchName=screenBlocksSearch");
		assertTrue(screen.sheet.getCurrentSection().getSubSectionByName("1").isHidden());
		assertTrue(screen.sheet.getCurrentSection().getEntryByName("EXTENSION").isHidden());
		assertFalse(screen.sheet.getCurrentSection().getSubSectionByName("2").isHidden());
	}

	@Test
	public void inEasySiteTheResultsPageSearchesWhatTheSearchPageLeftInTheSession() throws Exception {
		Map<String, Object> session = new HashMap<>();
		Screen[] screens = new Screen[2];
		Run.printed(() -> screens[0] = HostScreens.screen(session, "SearchGroupProvider", "searchName=screenFilesSearch", "containerType=2",
				"separateSearchAndView=true", "searchDisplayGroupName=g", "field.contents=ferry", "click=search"));
		// The search page of the split layout lists nothing itself, and its navigator's second
		// target is keyed reload.
		assertEquals("[]", rows(screens[0]).toString());
		assertEquals("reload", screens[0].navigator.getTargets().get(1).getKey());
		Run.printed(() -> screens[1] = HostScreens.screen(session, "SearchGroupProvider", "searchName=screenFilesSearch", "containerType=2",
				"onlyResults=true", "searchDisplayGroupName=g"));
		// onlyResults leaves the criteria sheet out of the group.
		assertFalse(screens[1].group.getAbstractGroup().getSubElements().contains(screens[1].sheet));
		// The second call types no criterion, yet it finds readme.txt for ferry from what the
		// first call left in the shared session.
		assertEquals("[readme.txt]", rows(screens[1]).toString());
	}

	@Test
	public void theResetClearsTheCriteriaTheSearchLeftInTheSession() throws Exception {
		Screen screen = screen("searchName=screenFilesSearch", "containerType=2", "separateSearchAndView=true", "searchDisplayGroupName=g",
				"field.contents=ferry", "click=search", "click=reset");
		// The reset after the search empties contents as well as the tag fields.
		assertEquals("[EXTENSION=null, SIZE=null, contents=null]", screen.document.getFields().toString());
	}

	@Test
	public void internalPaginationSearchesTheNextPageOverBothIndexes() throws Exception {
		Screen screen = screen("searchName=screenPagedSearch", "field.contents=lighthouse ferry chain rope lamp", "click=search");
		// The first page holds five rows from both indexes, the ART rows and then the files; the
		// sixth hit falls to the next page.
		assertEquals("[ART-1, ART-2, ART-3, annual.pdf, minutes.docx]", rows(screen).toString());
		screen = screen("searchName=screenPagedSearch", "field.contents=lighthouse ferry chain rope lamp", "click=search", "page=next");
		assertEquals("[readme.txt]", rows(screen).toString());
		// Pages count from 1, so the second page is 2.
		assertEquals(2, screen.view.getPageIndex());
	}

	@Test
	public void theExcelExportWritesTheExportableColumnsOfEveryRow() throws Exception {
		screen("searchName=screenFilesSearch", "field.contents=lighthouse ferry", "click=search", "export=target/screen-export.xls");
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream("target/screen-export.xls"))) {
			Sheet sheet = workbook.getSheet("download");
			// getLastRowNum is zero-based: 3 means the header row plus three result rows.
			assertEquals(3, sheet.getLastRowNum());
			assertEquals("[LG_REFERENCE, LG_TITLE, Extension, Size, Created]", cells(sheet, 0));
			// the numbers are numbers; the extension cell's container (text and navigation button) exports its text
			assertTrue(cells(sheet, 2), cells(sheet, 2).startsWith("[minutes.docx, minutes.docx, docx, 2.0, "));
			// the date cell is a real date in the host's format (vdp.default.xls.date.format)
			assertEquals("dd/mm/yyyy", sheet.getRow(2).getCell(4).getCellStyle().getDataFormatString());
		}
		// the paged view exports through its own model
		screen("searchName=screenPagedSearch", "field.contents=ferry", "click=search", "export=target/screen-export.xls");
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream("target/screen-export.xls"))) {
			// In the paged export, row 1 is readme.txt, the only ferry hit, with its REFERENCE and
			// TITLE being equal.
			assertEquals("[readme.txt, readme.txt]", cells(workbook.getSheet("download"), 1));
		}
	}

	/**
	 * POI's Cell.toString writes numeric cells as doubles, hence 2.0 for a size of 2.
	 */
	static String cells(Sheet sheet, int row) {
		List<String> cells = new ArrayList<>();
		sheet.getRow(row).forEach(cell -> cells.add(cell.toString()));
		return cells.toString();
	}

	@Test
	public void theMoreLikeThisFieldWritesItsTemplateWithTheControllerLink() throws Exception {
		Screen screen = screen("searchName=screenFilesSearch", "field.contents=ferry", "click=search");
		String row = screen.viewProvider.getItems().get(0).toString();
		// The link is HTML-escaped, with & written as &amp;, and carries the search name, the
		// first row's document id and the index name.
		assertTrue(row, row.contains("<a href=\"/vdoc/navigation?Controller=com.galtefen.axvdocsearch.ui.core.controllers.MoreLikeThisController"
				+ "&amp;searchName=screenFilesSearch&amp;documentId=" + ((Document) screen.viewProvider.getListView().getItems().get(0).getParam()).getId()
				+ "&amp;documentLinkedIndexName=sampleFiles\">"));
	}

	@Test
	public void facetedCriteriaNarrowEachOtherAndRunTheSearch() throws Exception {
		// a branch of the folder tree narrows the extension list to the counted values left, and the search runs
		Screen screen = screen("searchName=screenWidgetsSearch", "field.FOLDER=[files/reports/]");
		assertEquals("[docx, pdf]", keys(screen, "EXTENSION"));
		assertEquals("[annual.pdf, minutes.docx]", rows(screen).toString());
		// Run.printed returns what the block writes to standard output, here the HTML of the
		// FOLDER tree widget.
		String tree = Run.printed(() -> System.out.print(text(screen.document.getDefaultWidget("FOLDER"))));
		assertTrue(tree, tree.matches("(?s).*files.*reports.*"));
		// FILE renders as an HTML list holding the row's file name.
		assertEquals("<ul><li class=\"text-list\">annual.pdf</li></ul>", text((Widget) screen.viewProvider.getItems().get(0).getValue("FILE")));
		// the folder tree made mandatory refuses a search with no branch picked
		SearchTreeField folder = (SearchTreeField) screen.document.getDefaultWidget("FOLDER");
		folder.setMandatory(true);
		// An empty list means no branch is picked, so validate(true) fails on the mandatory field.
		folder.setValue(new ArrayList<>());
		assertFalse(folder.validate(true));
		// a value of a list alone stays picked, and the list still offers every value (no other criterion, no full text)
		Screen picked = screen("searchName=screenWidgetsSearch", "field.EXTENSION=pdf");
		assertEquals("[annual.pdf]", rows(picked).toString());
		assertEquals("[docx, pdf, txt]", keys(picked, "EXTENSION"));
		// an optional interval criterion added from the menu, then deleted from its label
		Screen sized = screen("searchName=screenWidgetsSearch", "choose=optionalFilters/Size", "field.SIZE=1", "field.SIZE_interval=3");
		assertEquals("[minutes.docx]", rows(sized).toString());
		assertEquals("[docx]", keys(sized, "EXTENSION"));
		// click=SIZE/delete removes the field, so SIZE no longer narrows the extension list.
		sized = screen("searchName=screenWidgetsSearch", "choose=optionalFilters/Size", "field.SIZE=1", "field.SIZE_interval=3", "click=SIZE/delete");
		assertEquals(null, sized.document.getAbstractFieldByName("SIZE"));
		assertEquals("[docx, pdf, txt]", keys(sized, "EXTENSION"));
	}

	static String keys(Screen screen, String field) {
		// The combo box's list items are cast to IOption to read their keys, in list order.
		return ((ComboBoxField) screen.document.getDefaultWidget(field)).getList().stream().map(option -> ((IOptionList.IOption) option).getKey()).toList().toString();
	}

	static String text(Widget widget) throws Exception {
		StringWriter out = new StringWriter();
		widget.write(out);
		return out.toString();
	}

	@Test
	public void aLetterOfTheAlphabeticalFieldSearchesTheValuesStartingWithIt() throws Exception {
		// click=EXTENSION/P picks the letter P, which becomes the field value and leaves
		// annual.pdf as the only hit.
		Screen screen = screen("searchName=screenLettersSearch", "click=EXTENSION/P");
		assertEquals("P", screen.document.getAbstractFieldByName("EXTENSION").getValue());
		assertEquals("[annual.pdf]", rows(screen).toString());
		// 26 letters then reset, ten to a line
		String letters = text(screen.document.getDefaultWidget("EXTENSION"));
		assertTrue(letters, letters.startsWith("[PA][PB][PC][PD][PE][PF][PG][PH][PI][PJ]</br>[PK]") && letters.endsWith("[PZ][LG_RESET]"));
	}

	@Test
	public void theAutoCompleteFieldCallsItsControllerWhichAnswersTheMatchingTagValues() throws Exception {
		Screen screen = screen("searchName=screenAutoCompleteSearch");
		String field = text(screen.document.getDefaultWidget("FOLDER"));
		// Group 1 captures the controller class and group 2 the query parameters before term, so
		// the request can be replayed with a typed term.
		Matcher url = Pattern.compile("http://localhost:8080/vdoc/navigation/sdk\\?Controller=([\\w.]+)&(searchName=\\w+&customTagName=FOLDER&NID=N\\d+)&term=").matcher(field);
		assertTrue(field, url.find());
		// the page's request with what the user typed, run in the page's navigator
		screen = screen("searchName=screenAutoCompleteSearch", "controller=" + url.group(1) + "?" + url.group(2) + "&term=rep");
		// The response body is read as UTF-8 JSON.
		assertEquals("{\"nodes\":[{\"label\":\"files/reports/\"}]}", screen.response.toString("UTF-8"));
	}
}
