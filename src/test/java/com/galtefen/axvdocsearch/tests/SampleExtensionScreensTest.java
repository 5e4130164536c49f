/*
 * Runs the sample search extensions through the screen command and checks the text each printed
 * screen shows. The class setup indexes the sample files once, first with the IndexSampleFiles
 * agent and then with SQLIndexJobsTest.rowsAndFullIndexing, so every test searches the same index.
 * The screen helper runs SearchGroupProvider with a list of steps and returns what it printed. Two
 * checks instead attach a log4j appender to an extension's logger and compare the one line it
 * logged.
 */
package com.galtefen.axvdocsearch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.extensions.base.implementation.SQLIndexJobsTest;
import com.galtefen.axvdocsearch.tests.actions.caseSimpleSelectorWithAction.caseSimpleSelectorWithAction;
import com.galtefen.vdoc.standin.HostScreens;
import com.galtefen.vdoc.standin.Run;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/** The sample extensions under com.galtefen.axvdocsearch.tests on their searches of cases.xml, as the screen command shows them. */
public class SampleExtensionScreensTest {
	@BeforeClass
	public static void indexing() throws Exception {
		Run.agent(IndexJob.class.getName(), "IndexSampleFiles");
		// The SQL rows are indexed after the sample files, so each case search can find both kinds
		// of documents.
		SQLIndexJobsTest.rowsAndFullIndexing();
	}

	/**
	 * The arguments are applied in order as steps (field values, clicks, follow, select).
	 * Run.printed captures the output and also echoes it to the console.
	 */
	static String screen(String... args) throws Exception {
		return Run.printed(() -> HostScreens.screen("SearchGroupProvider", args));
	}

	@Test
	public void columnOverloadShowsItsColumnInBoldItalics() throws Exception {
		assertTrue(screen("searchName=caseSearchColumnOverload", "field.contents=ferry", "click=search").contains("EXTENSION=<b><i>txt</i></b>}"));
	}

	@Test
	public void theSimpleSelectorsHandTheSelectedRowsOn() throws Exception {
		// The selector is opened from the field's more button, and its first row is picked back
		// into the calling field Champvalorise.
		String printed = screen("searchName=caseSelectorCaller", "click=Champvalorise/button_more", "follow", "field.contents=lamp", "click=search", "click=0:selection");
		assertTrue(printed, printed.contains("caller field Champvalorise = lamp "));
		StringWriter log = new StringWriter();
		// The appender sits on the logger of the action class, so only that class's messages reach
		// the buffer. trim drops the line separator that SimpleLayout appends.
		Logger.getLogger(caseSimpleSelectorWithAction.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		screen("searchName=caseSimpleSelectorWithAction", "field.contents=lighthouse", "click=search", "select=0,1", "click=archive");
		// "select=0,1" checks two rows before the archive click, which is why the logged count is
		// 2.
		assertEquals("ERROR - Trigger archive : Doc count : 2", log.toString().trim());
	}

	@Test
	public void theViewTemplatesTheEmptyTextAndTheRowCss() throws Exception {
		String printed = screen("searchName=caseViewTemplate", "field.contents=nothingatall", "click=search");
		// A search that matches nothing shows only the empty text and no template line.
		assertTrue(printed, printed.contains("\nempty Rien à afficher pour cette recherche\n") && !printed.contains("\ntemplate "));
		assertTrue(screen("searchName=caseViewTemplate2", "field.contents=ferry", "click=search").contains("\ntemplate <b>$REFERENCE$</b>\n"));
		assertTrue(screen("searchName=caseViewTemplate3", "field.contents=ferry", "click=search").contains("\ntemplate <i>$REFERENCE$</i>\n"));
		printed = screen("searchName=caseViewTemplate4", "field.contents=ferry", "click=search");
		assertTrue(printed, printed.contains("row {REFERENCE=readme.txt, TITLE=readme.txt}") && printed.contains(" css customized\n") && !printed.contains("\ntemplate "));
	}

	@Test
	public void theResourceExtensionsSetAFieldAndHideBlocks() throws Exception {
		// The resource extension hides block 2 for one login and hides nothing for the other.
		assertTrue(screen("searchName=caseAlterListFromResource", "field.login=DOEJ").contains("\nhidden blocks [2]\n"));
		assertFalse(screen("searchName=caseAlterListFromResource", "field.login=SMITHA").contains("hidden blocks"));
		String printed = screen("searchName=caseOnAfterLoadResource");
		assertTrue(printed, printed.contains("field Email = user@mail.example ") && printed.contains("\nhidden blocks [1]\n"));
	}
}
