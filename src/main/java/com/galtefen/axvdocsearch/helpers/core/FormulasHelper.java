package com.galtefen.axvdocsearch.helpers.core;

import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Interfaces.IFormulaSupport;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.IFormulaExtension;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.List;
import java.util.Map;

public class FormulasHelper {
	protected static final Logger log = Logger.getLogger(FormulasHelper.class);
	/**
	 * Evaluates the formulas of every filter of the filter group.
	 * @param search
	 * @param filterGroup
	 * @param loggedOnUser
	 * @param mSearchExtensionParameters
	 */
	public static void evaluateFormulas(Search search, FilterGroup filterGroup, IUser loggedOnUser, Map<String, Object> mSearchExtensionParameters) {
		try {
			//we need to initialize every formula extension
			for (IFormulaExtension formulaExtension : search.getCFormulaExtension()) {
				formulaExtension.initialize(mSearchExtensionParameters, loggedOnUser, search);
			}
			// The filters are evaluated in place; the evaluate result is not kept here, unlike the
			// single-object variant below.
			List<Filter> lFilter = filterGroup.getcFilter();
			if (lFilter != null) {
				for (Filter filter : lFilter) {
					filter.evaluate(search.getCFormulaExtension());
				}
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			for (IFormulaExtension formulaExtension :  search.getCFormulaExtension()) {
				formulaExtension.uninitialize();
			}
		}
	}

	/**
	 * Evaluates the formulas of the given object, returns it unchanged on error.
	 * @param <T>
	 * @param search
	 * @param iFormulaSupport
	 * @param loggedOnUser
	 * @param mSearchExtensionParameters
	 * @return
	 */
	public static <T extends IFormulaSupport<T>> T evaluateFormulas(Search search, T iFormulaSupport, IUser loggedOnUser, Map<String, Object> mSearchExtensionParameters) {
		T returnValue = iFormulaSupport;
		try {
			//we need to initialize every formula extension
			for (IFormulaExtension formulaExtension : search.getCFormulaExtension()) {
				formulaExtension.initialize(mSearchExtensionParameters, loggedOnUser, search);
			}
			// On any exception the original object is returned unevaluated, so callers cannot tell
			// success from failure by the result.
			returnValue = iFormulaSupport.evaluate(search.getCFormulaExtension());
		} catch (Exception e) {
			log.error(e);
		} finally {
			for (IFormulaExtension formulaExtension :  search.getCFormulaExtension()) {
				formulaExtension.uninitialize();
			}
		}
		return returnValue;
	}
}
