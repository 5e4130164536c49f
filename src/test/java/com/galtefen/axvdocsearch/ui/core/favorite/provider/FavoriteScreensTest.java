/*
 * Drives the saved-search screens of SearchGroupProvider against the database: the add wizard, the
 * load selector and the remove form. Each test first empties the favorite tables through clear, so
 * counts and "pick=0" only see favorites that the test itself saved. Loading is checked by reading
 * the form fields, the current tab and the result rows back from the returned Screen.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.jobs.IndexJob;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchScreenTest;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.standin.HostScreens;
import com.galtefen.vdoc.standin.HostScreens.Screen;
import com.galtefen.vdoc.standin.Run;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saved searches from the search screen (MariaDB): the add wizard, the selector that loads one, the remove form. */
public class FavoriteScreensTest {
	static Screen screen(String... args) throws Exception {
		return Run.screen("SearchGroupProvider", args);
	}

	@BeforeClass
	public static void indexing() throws Exception {
		Run.agent(IndexJob.class.getName(), "IndexSampleFiles");
	}

	/**
	 * Deletes every row of the three favorite tables through the "vdoc-ds" connection of the
	 * workflow module. The Favorite table is emptied last.
	 */
	static void clear() throws Exception {
		new FavoritesHelper();
		try (Connection connection = Modules.getWorkflowModule().getJdbcReference(null, "vdoc-ds").getConnection();
				Statement statement = connection.createStatement()) {
			for (String table : new String[] {"ADDON_XSEARCH_Favorite_CTag", "ADDON_XSEARCH_Favorite_User", "ADDON_XSEARCH_Favorite"}) {
				statement.execute("DELETE FROM " + table);
			}
		}
	}

	@Test
	public void aSearchIsSavedThenLoadedIntoTheFormAndRemoved() throws Exception {
		clear();
		// saving needs a search shown first
		assertEquals("alert", screen("searchName=screenFavoritesSearch", "click=favorites/addFavorite").navigator.getTargets().get(1).getKey());
		// The steps run the PDF search, open the add wizard, follow into it, name the favorite and
		// move to the report page, which saves it.
		Screen wizard = screen("searchName=screenFavoritesSearch", "field.EXTENSION=pdf", "click=search", "click=favorites/addFavorite", "follow",
				"field.favoriteName=PDF files", "page=ReportPage");
		assertFalse(wizard.pages.get("AddFavorite").getEntryByName("favoriteUsers").isHidden());
		// The log field holds the localization keys of the creation steps, separated by a newline.
		assertEquals("LG_FAVORITE_CREATION.\nLG_SUCCESS", wizard.document.getAbstractFieldByName("logField").getValue());
		// the selector lists it; picking it fills the form again and runs the search
		Screen selector = screen("searchName=screenFavoritesSearch", "click=loadSearch/select", "follow");
		assertEquals("{name=PDF files, creator=System administrator}", selector.viewProvider.getItems().get(0).toString());
		// "pick=0" loads the first favorite. Its EXTENSION value goes back into the form, and the
		// search runs again with it.
		Screen loaded = screen("searchName=screenFavoritesSearch", "click=loadSearch/select", "follow", "pick=0");
		assertEquals("pdf", loaded.document.getAbstractFieldByName("EXTENSION").getValue());
		assertEquals("[annual.pdf]", SearchScreenTest.rows(loaded).toString());
		// the remove form lists the user's own favorites; a confirmed delete removes it
		Screen removed = screen("searchName=screenFavoritesSearch", "click=favorites/removeFavorites", "follow", "click=0:delete", "confirm=ok");
		assertEquals(0, removed.viewProvider.getItems().size());
		assertEquals(0, screen("searchName=screenFavoritesSearch", "click=loadSearch/select", "follow").viewProvider.getItems().size());
	}

	@Test
	public void aFavoriteSharedFromTheWizardLoadsForThatUserOnItsFilterGroup() throws Exception {
		clear();
		screen("searchName=screenFavoritesSearch", "tab=reports", "field.contents=lighthouse ferry", "click=search", "click=favorites/addFavorite", "follow",
				"field.favoriteName=Reports", "field.favoriteUsers=jdoe", "page=ReportPage");
		// The one-slot array carries the Screen out of the lambda. HostScreens.screen is called
		// directly with a login map because Run.screen takes no user.
		Screen[] loaded = new Screen[1];
		Run.printed(() -> loaded[0] = HostScreens.screen(new HashMap<>(Map.of("login", "jdoe")), "SearchGroupProvider", "searchName=screenFavoritesSearch",
				"click=loadSearch/select", "follow", "pick=0"));
		// The current tab's parameter is its FilterGroup. The name "reports" shows that the tab
		// chosen when the favorite was saved is restored for the other user.
		assertEquals("reports", ((FilterGroup) loaded[0].sheet.getTabsGroup().getCurrentTab().getParam()).getName());
		assertEquals("[annual.pdf, minutes.docx]", SearchScreenTest.rows(loaded[0]).toString());
	}
}
