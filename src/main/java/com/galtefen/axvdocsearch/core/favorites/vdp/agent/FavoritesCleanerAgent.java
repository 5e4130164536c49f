/*
 * Runs a scheduled job that removes outdated favorites. It loads the saved search definitions from
 * XML configuration and passes them to FavoritesHelper, then logs the helper's report between
 * start and stop banners.
 */
package com.galtefen.axvdocsearch.core.favorites.vdp.agent;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.agent.base.BaseAgent;
import com.galtefen.vdoc.sdk.utils.DateUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class FavoritesCleanerAgent extends BaseAgent {


	@Override
	protected void execute() {
		printInfo("------------------------------------------------------------");
		printInfo("Start cleaning favorites : ( " + DateUtils.dateToString(new Date()) + " )");
		printInfo("------------------------------------------------------------");

		List<Search> searchs = null;
		try {
			searchs = XMLHelper.loadSearches();
			// The try-with-resources block closes the helper after cleaning, whether cleaning
			// succeeds or throws.
			try (FavoritesHelper favoritesHelper = new FavoritesHelper()) {
				printInfo(favoritesHelper.cleanFavorties(searchs));
			}
		} catch (SQLException e) {
			printError("Error in FavoritesCleanerAgent execute method : " + e.getClass() + " - " + e.getMessage());
		} catch (Exception e) {
			printError("Error during loading XtendedSearch configuration.");
			return;
		}
		printInfo("------------------------------------------------------------");
		printInfo("Stop cleaning favorites ( " + DateUtils.dateToString(new Date()) + " )");
		printInfo("------------------------------------------------------------");
	}
}
