/*
 * Resolves a list.value(uri,key) formula to the display text of the option with that key in a
 * static list. After the prefix check, a regular expression extracts the URI and key, the workflow
 * module resolves the URI to a list, and its options in the language of the inherited user field
 * are scanned for the key. The module is acquired per call and released in a finally block on
 * every exit.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IFormulaExtension;

import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFormulaExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IList;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdp.lists.domain.List;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.NotImplementedException;

/**
 * This implementation of IFormulaExtension is used to handle listOption by value</br>
 * <br/>
 * <code>
 * The operator handled here is : <br/>
 * ${list.value(virtualor://listname[type=staticList],key} to get an value in a specifique list.
 * <code>
 * 
 */
public class ListValueFormulaExtension extends BaseFormulaExtension {

	private static final Pattern VALUE_PATTERN = Pattern.compile(".*\\((.[^,]*),(.[^,]*)\\)");

	@Override
	public Object evaluateFormula(String formula) throws IllegalArgumentException {
		if(!isFormulaHandled(formula)){
			throw new IllegalArgumentException("Error on " + ListValueFormulaExtension.class.getName()+"can't evaluate : "+formula);
		}		
		String [] formulaSplited = formula.split("\\.", 2);
		if (formulaSplited[1].startsWith("value")) {

			final Matcher m =ListValueFormulaExtension.VALUE_PATTERN.matcher(formulaSplited[1]);
			if(!m.find()){
				throw new IllegalArgumentException("Error on " + ListValueFormulaExtension.class.getName()+"can't parse parameters : "+formula);				
			}
			if(m.groupCount() != 2){
				throw new IllegalArgumentException("Error on " + ListValueFormulaExtension.class.getName()+"need 3 parameters (list,key) : "+formula);	
			}
			final IWorkflowModule workflowModule = Modules.getWorkflowModule();
			try {
				final String listUri = m.group(1);
				// A null result is reported as an unknown list, and a ModuleException from the
				// lookup is rethrown as an IllegalArgumentException by the catch below.
				IList l = (IList) (Object) workflowModule.getElementByProtocolURI(listUri);
				if(l==null){
					throw new IllegalArgumentException("Error on " + ListValueFormulaExtension.class.getName()+"cant find list with url : "+listUri);
				}
				if(!((Object) l instanceof List)){
					// Other list kinds raise NotImplementedException, an unchecked exception
					// distinct from the IllegalArgumentException thrown elsewhere here.
					throw new NotImplementedException("Error on " + ListValueFormulaExtension.class.getName()+" only work with static list");	
				}
				final Collection<? extends IOptionList.IOption> options = ((List) (Object) l).getOptions(this.user.getLanguage());
				String value = null;
				String key = m.group(2);
				// The key is compared exactly, without trimming, so value(uri, K1) looks for "
				// K1"; the first matching option wins, and no match is an error rather than null.
				for (IOptionList.IOption iOption : options) {
					if(iOption.getKey().equals(key)){
						value = iOption.getText();
						break;
					}
				}
				if(value == null){
					throw new IllegalArgumentException("Error on " + ListValueFormulaExtension.class.getName()+"no value found in list ["+listUri+"] for key ["+key+"]");	
				}
				return value;		
			} catch (ModuleException e) {
				throw new IllegalArgumentException("Error on " + ListValueFormulaExtension.class.getName()+"cant find list with url : "+m.group(0));
			}finally{
				Modules.releaseModule(workflowModule);
			}
		}else {
			throw new IllegalArgumentException("Error on " + ListValueFormulaExtension.class.getName()+"can't evaluate : "+formula);
		}		
	}

	@Override
	public boolean isFormulaHandled(String formula) {
		if (formula != null && formula.length()>0) {
			String [] formulaSplited = formula.split("\\.", 2);
			if (formulaSplited.length > 1 && "list".equals(formulaSplited[0])) return true;
		}
		return false;
	}

}
