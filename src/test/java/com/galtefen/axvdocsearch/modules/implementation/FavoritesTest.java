/*
 * Tests saved searches kept in the vdoc-ds database. The core FavoritesHelper writes them, and the
 * SDK FavoritesHelper returns an IFavoriteModule bound to a user's context that lists, loads and
 * evaluates them. FavoritesCleanerAgent deletes favorites, or parts of them, whose search,
 * creator, custom tag or user cannot be found. Before each test the SQL index fixture is rebuilt
 * and the three favorite tables are emptied, so no test sees another's rows.
 */
package com.galtefen.axvdocsearch.modules.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.favorites.vdp.agent.FavoritesCleanerAgent;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.modules.interfaces.IFavoriteModule;
import com.galtefen.axvdocsearch.modules.interfaces.IFavoriteModule.FavoriteType;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.standin.Run;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/** Saved searches on MariaDB: persisted and shared by FavoritesHelper, read through the SDK module, cleaned by the agent. */
public class FavoritesTest {
	static IUser user(String login) {
		return Modules.getWorkflowModule().getContextByLogin(login).getUser();
	}

	/**
	 * Every favorite copies caseBasicSearch and then renames that search, so searchName may name a
	 * search that does not exist, as the orphan needs; the trailing users are those the favorite
	 * is shared with.
	 */
	static Favorite favorite(String name, String searchName, IUser creator, IUser... users) throws Exception {
		Favorite favorite = new Favorite();
		favorite.setName(name);
		favorite.setCreationDate(new Date());
		favorite.setSearch(XMLHelper.loadSearch("caseBasicSearch"));
		favorite.getSearch().setName(searchName);
		favorite.setCreator(creator);
		for (IUser user : users) {
			favorite.getUsers().add(user);
		}
		return favorite;
	}

	/**
	 * The default operator and value become the favorite's filter, as PRICE major 50.0 shows
	 * below.
	 */
	static CustomTag tag(String name, String operator, Object value) {
		CustomTag tag = new CustomTag();
		tag.setName(name);
		tag.setDefaultOperator(operator);
		tag.setDefaultValue(value);
		return tag;
	}

	/**
	 * Uses the SDK FavoritesHelper, written out in full because the core class of the same name is
	 * imported, so reads go through the context of the given login.
	 */
	static IFavoriteModule module(String login) {
		return com.galtefen.axvdocsearch.helpers.sdk.FavoritesHelper.getFavoriteModule(Modules.getWorkflowModule().getContextByLogin(login));
	}

	static TreeSet<String> names(Collection<Favorite> favorites) {
		TreeSet<String> names = new TreeSet<>();
		favorites.forEach(favorite -> names.add(favorite.getName()));
		return names;
	}

	/**
	 * MariaDB's SHOW STATUS returns a name column and a value column; column 2 is the number of
	 * open server connections.
	 */
	static int threadsConnected() throws Exception {
		try (Connection connection = Modules.getWorkflowModule().getJdbcReference(null, "vdoc-ds").getConnection();
				Statement statement = connection.createStatement();
				ResultSet status = statement.executeQuery("SHOW STATUS LIKE 'Threads_connected'")) {
			status.next();
			return status.getInt(2);
		}
	}

	@Before
	public void noFavorites() throws Exception {
		// Runs the SQL index fixture, whose indexed rows the favorites are evaluated against.
		com.galtefen.axvdocsearch.extensions.base.implementation.SQLIndexJobsTest.rowsAndFullIndexing();
		new FavoritesHelper();
		try (Connection connection = Modules.getWorkflowModule().getJdbcReference(null, "vdoc-ds").getConnection();
				Statement statement = connection.createStatement()) {
			for (String table : new String[] {"ADDON_XSEARCH_Favorite_CTag", "ADDON_XSEARCH_Favorite_User", "ADDON_XSEARCH_Favorite"}) {
				statement.execute("DELETE FROM " + table);
			}
		}
	}

	@Test
	public void favoritesArePersistedSharedAndEvaluated() throws Exception {
		FavoritesHelper helper = new FavoritesHelper();
		Favorite expensive = favorite("favoriteName", "caseBasicSearch", user("sysadmin"), user("jdoe"));
		// The float 50f reads back below as 50.0.
		expensive.getCustomTags().add(tag("PRICE", "major", 50f));
		assertTrue(helper.persist(expensive));
		Favorite rope = favorite("rope", "caseBasicSearch", user("jdoe"), user("sysadmin"));
		List<Object> words = new ArrayList<>();
		words.add("rope");
		rope.getCustomTags().add(tag("BODY", "contents", words));
		assertTrue(helper.persist(rope));

		IFavoriteModule module = module("sysadmin");
		// mines holds what sysadmin created, shared holds what others shared with sysadmin, and
		// all holds both; bmartin, neither creator nor user of either favorite, sees none.
		assertEquals("[favoriteName]", names(module.getFavorites("caseBasicSearch", FavoriteType.mines)).toString());
		assertEquals("[rope]", names(module.getFavorites("caseBasicSearch", FavoriteType.shared)).toString());
		assertEquals("[favoriteName, rope]", names(module.getFavorites("caseBasicSearch", FavoriteType.all)).toString());
		assertEquals("[]", names(module("bmartin").getFavorites("caseBasicSearch", FavoriteType.all)).toString());
		// each read closes the connection it opened
		int connected = threadsConnected();
		module.getFavorites("caseBasicSearch", FavoriteType.all);
		assertEquals(connected, threadsConnected());

		Favorite loaded = module.getFavorite("caseBasicSearch", "favoriteName");
		// The user list holds the shared user only, not the creator.
		assertEquals("[jdoe]", loaded.getUsers().stream().map(IUser::getLogin).toList().toString());
		Filter filter = module.getFilters(loaded).iterator().next();
		assertEquals("PRICE major 50.0", filter.getName() + " " + filter.getOperator() + " " + filter.getValue());
		Collection<Document> found = module.evaluateFavorite(loaded);
		// PRICE major 50 finds ART-3 alone, and BODY contents rope finds ART-2.
		assertEquals("[ART-3]", found.stream().map(Document::getReference).toList().toString());
		assertEquals("[ART-2]", module.evaluateFavorite(module.getFavorite("caseBasicSearch", "rope")).stream().map(Document::getReference).toList().toString());
	}

	@Test
	public void theCleanerRemovesWhatIsNoLongerThere() throws Exception {
		FavoritesHelper helper = new FavoritesHelper();
		// The persist result is not checked here; the cleaner's output below shows that the row
		// was stored and then removed.
		helper.persist(favorite("orphan", "noLongerASearch", user("sysadmin")));
		assertTrue(helper.persist(favorite("ghost", "caseBasicSearch", user("sysadmin"))));
		Favorite stale = favorite("stale", "caseBasicSearch", user("sysadmin"), user("jdoe"));
		stale.getCustomTags().add(tag("GONE", "equals", "x"));
		stale.getCustomTags().add(tag("BODY", "equals", "x"));
		assertTrue(helper.persist(stale));
		try (Connection connection = Modules.getWorkflowModule().getJdbcReference(null, "vdoc-ds").getConnection();
				Statement statement = connection.createStatement()) {
			// Plain SQL points the creator of ghost, and every user row of every favorite, at a
			// user URI that cannot be found.
			statement.execute("UPDATE ADDON_XSEARCH_Favorite SET creator = 'uri://vdoc/user/gone' WHERE name = 'ghost'");
			statement.execute("UPDATE ADDON_XSEARCH_Favorite_User SET User_ID = 'uri://vdoc/user/gone'");
		}

		// Run.agent returns what the agent printed, and each removal is matched in that text
		// together with its tab-indented outcome line.
		String printed = Run.agent(FavoritesCleanerAgent.class.getName(), "FavoritesCleanerAgent");
		assertTrue(printed, printed.contains("No search found for noLongerASearch remove favorite named : orphan\n\t remove : Success"));
		assertTrue(printed, printed.contains("Creator not found creator for ghost\n\t remove : Success"));
		assertTrue(printed, printed.contains("Search caseBasicSearch dosen't contain CustomTag named : GONE\n\t remove : Success."));
		assertTrue(printed, printed.contains("A User cannot be found : \n\t remove : Success."));
		// stale survives with its BODY tag and no user: only its GONE tag and its missing user
		// were removed, while orphan and ghost are gone.
		Favorite left = module("sysadmin").getFavorite("caseBasicSearch", "stale");
		assertEquals("[BODY]", left.getCustomTags().stream().map(CustomTag::getName).toList().toString());
		assertTrue(left.getUsers().isEmpty());
		assertEquals("[stale]", names(module("sysadmin").getFavorites("caseBasicSearch", FavoriteType.all)).toString());
	}
}
