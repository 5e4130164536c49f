/*
 * Follows a search screen into the screens it leads to and checks the Screen objects returned by
 * Run.screen. These cover a picking search writing back into its caller, a view action on the
 * checked rows, column navigation, a browsable folder view and the search navigator. Setup indexes
 * the sample files and the SQL rows once for all tests. The helper last reads the key of the final
 * navigation target.
 */
package com.galtefen.axvdocsearch.ui.core.providers.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.extensions.base.implementation.SQLIndexJobsTest;
import com.galtefen.axvdocsearch.tests.actions.caseMultipleSelectorWithAction.caseMultipleSelectorWithAction;
import com.galtefen.axvdocsearch.ui.custom.providers.views.VDocSearchBrowsableView;
import com.galtefen.vdoc.standin.HostScreens.Screen;
import com.galtefen.vdoc.standin.Run;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/** From a search screen to others: picking results into the calling form, actions on rows, navigation from a column. */
public class SearchScreenFlowsTest {
	@BeforeClass
	public static void indexing() throws Exception {
		Run.agent(IndexJob.class.getName(), "IndexSampleFiles");
		SQLIndexJobsTest.rowsAndFullIndexing();
	}

	@Test
	public void aPickedResultFillsTheFieldOfTheCallingForm() throws Exception {
		// the field's "more" button opens the picking search; its "plus" button on a row writes back and closes
		Screen screen = Run.screen("SearchGroupProvider", "searchName=screenCallerSearch", "click=FOLDER/button_more", "follow",
				"field.contents=budget", "click=search", "click=0:selection");
		// The picked row's value is written into the FOLDER field of the form that opened the
		// picking search.
		assertEquals("files/reports/", screen.caller.document.getAbstractFieldByName("FOLDER").getValue());
		// The last navigation target is "close", so the picking screen closes after writing back.
		assertEquals("close", last(screen));
		// several rows checked and validated together: their Champtexte values
		screen = Run.screen("SearchGroupProvider", "searchName=screenCallerSearch", "click=Champvalorise/button_more", "follow",
				"field.contents=chain rope", "click=search", "select=0,1", "click=select");
		// The checked values are joined with ", " after each one, including the last, which gives
		// "chain, rope, ".
		assertEquals("chain, rope, ", screen.caller.document.getAbstractFieldByName("Champvalorise").getValue());
		assertEquals("close", last(screen));
	}

	/**
	 * This is the key of the last entry in the navigator's target list. With no targets, get(-1)
	 * throws IndexOutOfBoundsException.
	 */
	static String last(Screen screen) {
		return screen.navigator.getTargets().get(screen.navigator.getTargets().size() - 1).getKey();
	}

	@Test
	public void anActionOfTheViewGetsTheCheckedRows() throws Exception {
		StringWriter log = new StringWriter();
		// Only messages from the action class reach the buffer. The view action logs one line with
		// the number of checked rows, here 2.
		Logger.getLogger(caseMultipleSelectorWithAction.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		Run.screen("SearchGroupProvider", "searchName=screenActionsSearch", "field.contents=lighthouse", "click=search", "select=0,1", "click=archive");
		assertEquals("ERROR - Trigger archive : Doc count : 2", log.toString().trim());
	}

	@Test
	public void theNavigationOfAColumnOpensTheTargetSearchOnTheRowValue() throws Exception {
		Screen screen = Run.screen("SearchGroupProvider", "searchName=screenFilesSearch", "field.contents=lighthouse ferry", "click=search",
				"click=0:EXTENSION", "follow");
		// The second target of the caller's navigator is the URL of the target search. It carries
		// the filter group and the clicked row's EXTENSION value as byExtension.EXTENSION=pdf.
		assertEquals("http://localhost:8080/vdoc/process?class=axvdocsearch&method=search&searchName=screenByExtensionSearch"
				+ "&filtergroup=byExtension&byExtension.EXTENSION=pdf", screen.caller.navigator.getTargets().get(1).getValue());
		assertEquals("[annual.pdf]", SearchScreenTest.rows(screen).toString());
	}

	@Test
	public void aBrowsableViewWalksDownTheFoldersOfAPathTag() throws Exception {
		String view = VDocSearchBrowsableView.class.getName();
		// Browsing "files" offers one sub-folder link, keyed files/reports and labelled reports,
		// and lists every document under files. A second browse step narrows the rows to that
		// folder.
		Screen screen = Run.screen(view, "containerType=2", "searchName=screenWidgetsSearch", "browsingCustomTagName=FOLDER", "browse=files");
		assertEquals("[files/reports=reports]", screen.view.getGroupLinks().getOptions().toString());
		assertEquals("[annual.pdf, minutes.docx, readme.txt]", SearchScreenTest.rows(screen).toString());
		screen = Run.screen(view, "containerType=2", "searchName=screenWidgetsSearch", "browsingCustomTagName=FOLDER", "browse=files", "browse=files/reports");
		assertEquals("[annual.pdf, minutes.docx]", SearchScreenTest.rows(screen).toString());
	}

	@Test
	public void theSearchNavigatorOpensASearchOnTheShownResource() throws Exception {
		Screen screen = Run.screen("SearchGroupProvider", "searchName=screenFilesSearch", "navigate=screenPickSearch", "follow");
		assertEquals("screenPickSearch", screen.group.getSearch().getName());
		// assertSame requires the very same resource object, so an equal copy would fail.
		assertSame(screen.caller.sheetProvider.getResource(), screen.group.getResource());
	}
}
