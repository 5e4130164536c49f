/*
 * Abstract base for formula extensions that stores the parameters, user and search given to
 * initialize for subclasses. Its static evaluate method replaces each formula match in a string
 * with the value from the first extension in the collection that handles it. Subclasses supply
 * isFormulaHandled and evaluateFormula.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.exceptions.NoFormulaExtensionFound;
import com.galtefen.axvdocsearch.extensions.interfaces.IFormulaExtension;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BaseFormulaExtension Can be used inside a &lt;tag /&gt;
 *
 */
public abstract class BaseFormulaExtension implements IFormulaExtension
{
	protected Map<String, Object> parameters = null;
	protected IUser user = null;
	protected Search search = null;
	
	@Override
	public void initialize(Map<String, Object> parameters, IUser user, Search search)
	{
		this.parameters = parameters;
		this.user = user;
		this.search = search;
	}
	
	@Override
	public abstract boolean isFormulaHandled(String formula);
	
	@Override
	public abstract Object evaluateFormula(String formula) throws IllegalArgumentException;
	
	@Override
	public void uninitialize()
	{
		
	}

	/**
	 * The pattern comes from the FORMULA_PATTERN constant inherited from IFormulaExtension and is
	 * compiled on every call.
	 */
	public static Object evaluate(String formula, Collection<IFormulaExtension> cFormulaExtension)  throws IllegalArgumentException, NoFormulaExtensionFound
    {
		if(formula != null)
		{
			Pattern formulaPattern = Pattern.compile(FORMULA_PATTERN);
			Matcher formulaMatcher = formulaPattern.matcher(formula);
			StringBuffer sb = new StringBuffer();
			String findFormula;
			
			while( formulaMatcher.find())
			{
				// Every "${" and "}" is removed, not only the outer ones, so a match ${a.b} gives
				// the formula a.b.
				findFormula=formulaMatcher.group().replace("${", "").replace("}", "");
				
				IFormulaExtension formulaExtension = null;
				Iterator<IFormulaExtension> iterFormulaExtension = cFormulaExtension.iterator();
				IFormulaExtension curentFormulaExtension;
				// The search stops at the first extension that accepts the formula, so the
				// collection's iteration order decides which one is used.
				while(iterFormulaExtension.hasNext() && formulaExtension == null)
				{
					curentFormulaExtension=iterFormulaExtension.next();
					if(curentFormulaExtension.isFormulaHandled(findFormula))
						formulaExtension = curentFormulaExtension;
				}
	
				// A single unhandled match aborts the whole evaluation, and the message carries
				// the full input rather than only that match.
				if(formulaExtension == null)
					throw new NoFormulaExtensionFound("Can't find IFormulaExtension for "+formula);
				
				// The evaluated value is inserted literally
				formulaMatcher.appendReplacement(sb, Matcher.quoteReplacement((String)formulaExtension.evaluateFormula(findFormula)));
			}
			
			// This copies the text after the last match, and with no matches it returns the input
			// unchanged.
			formulaMatcher.appendTail(sb);
			
			return sb.toString();
		}
		else
		{
			// A null formula gives an empty string, not null.
			return "";
		}
    }
}
