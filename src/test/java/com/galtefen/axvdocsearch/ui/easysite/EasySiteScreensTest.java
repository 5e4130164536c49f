package com.galtefen.axvdocsearch.ui.easysite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.ui.custom.providers.views.SearchSelectorProvider;
import com.galtefen.axvdocsearch.ui.easysite.editor.extensions.VDocSearchEditorExtension;
import com.galtefen.axvdocsearch.ui.easysite.plugin.controller.VDocSearchPluginController;
import com.galtefen.axvdocsearch.ui.easysite.plugin.section.VDocSearchSectionProvider;
import com.galtefen.vdoc.standin.HostScreens.Screen;
import com.galtefen.vdoc.standin.Run;
import com.galtefen.vdp.ui.core.document.fields.ComboBoxField;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.List;

import org.junit.Test;

/** The EasySite parts: component editor, plugin settings section, plugin quick search, search picker. */
public class EasySiteScreensTest {
	/**
	 * The options here are Option objects, not the IOptionList.IOption that SearchScreenTest casts
	 * to.
	 */
	static String options(Screen screen, String field) {
		return ((ComboBoxField) screen.document.getDefaultWidget(field)).getList().stream().map(option -> ((Option) option).getKey()).toList().toString();
	}

	@Test
	public void theComponentEditorAndThePluginOfferTheSearchesAndThePluginSearchesItsScope() throws Exception {
		// This class has no @BeforeClass, so the test indexes the sample files itself.
		Run.agent(IndexJob.class.getName(), "IndexSampleFiles");
		// the editor lists the searches, and the tags of the one chosen
		Screen editor = Run.screen(VDocSearchEditorExtension.class.getName(), "containerType=2", "searchName=screenFilesSearch");
		assertTrue(options(editor, "searchName").contains("screenFilesSearch"));
		assertEquals("[EXTENSION, FOLDER, SIZE]", options(editor, "browsingCustomTagName"));
		// Choosing another search in the searchName field reloads the tag list with that search's
		// tags.
		editor = Run.screen(VDocSearchEditorExtension.class.getName(), "containerType=2", "searchName=screenFilesSearch", "field.searchName=screenCallerSearch");
		assertEquals("[FOLDER, Champvalorise]", options(editor, "browsingCustomTagName"));
		// the plugin's settings offer every search as its scope; the search picker lists them too
		Screen section = Run.screen(VDocSearchSectionProvider.class.getName(), "containerType=2");
		assertEquals(options(editor, "searchName"), options(section, "fldSearchScope"));
		Screen picker = Run.screen(SearchSelectorProvider.class.getName(), "containerType=2");
		// The options string looks like "[a, b, c]", so splitting on commas counts the searches:
		// three entries give 3.
		assertEquals(options(editor, "searchName").split(",").length, picker.viewProvider.getItems().size());
		// the quick search of the plugin over its scope, with the columns of its definition
		Screen plugin = Run.screen(VDocSearchPluginController.class.getName(), "containerType=2", "fldSearchScope=screenFilesSearch",
				"columns=REFERENCE,EXTENSION", "search=LIGHTHOUSE");
		// Offset 11 skips "{REFERENCE=", which is 11 characters, leaving the reference up to the
		// first comma. The result is sorted because the row order is not checked.
		assertEquals(List.of("annual.pdf", "minutes.docx"), plugin.items.stream().map(Object::toString).map(item -> item.substring(11, item.indexOf(','))).sorted().toList());
		assertTrue(plugin.items.get(0).toString(), plugin.items.get(0).toString().matches("\\{REFERENCE=\\w+\\.\\w+, EXTENSION=\\w+\\} -> file:.*"));
	}
}
