/*
 * Contract for beans that can be evaluated against a collection of formula extensions and cloned,
 * both returning the implementing type T.
 */
package com.galtefen.axvdocsearch.core.beans.Interfaces;

import com.galtefen.axvdocsearch.extensions.interfaces.IFormulaExtension;

import java.util.Collection;

public interface IFormulaSupport<T extends IFormulaSupport<?>> extends Cloneable{
	public T evaluate(Collection<IFormulaExtension> formulaExtensions);
	public T clone();
}
