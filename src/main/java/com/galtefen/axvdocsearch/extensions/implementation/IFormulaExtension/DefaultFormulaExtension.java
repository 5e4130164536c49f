package com.galtefen.axvdocsearch.extensions.implementation.IFormulaExtension;

import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFormulaExtension;

/**
 * This implementation of IFormulaExtension is used as default if the extension invoked is not found. It will just throw a Exception to be treated.
 * </br>
 * 
 */
public class DefaultFormulaExtension extends BaseFormulaExtension {

	@Override
	public Object evaluateFormula(String formula) throws IllegalArgumentException {
		// This fallback always fails, so an unknown formula turns into an exception for the caller
		// to handle.
		throw new IllegalArgumentException("Error no IFormulaExtension for : "+formula);
	}

	@Override
	public boolean isFormulaHandled(String formula) {
		// It claims every formula so that it can stand in whenever no other extension matches.
		return true;
	}

}
