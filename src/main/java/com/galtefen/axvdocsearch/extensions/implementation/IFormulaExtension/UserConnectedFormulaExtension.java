package com.galtefen.axvdocsearch.extensions.implementation.IFormulaExtension;

import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFormulaExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This implementation of IFormulaExtension is used get user value and invoke user method to handle custom tags with formula like this : </br>
 * <br/>
 * <code>
 * The formula can be something like : ${user.getLongUserName.toString}<br/>
 * There can be severals level (example : ${user.getUserGroup.getGroup.getLabel.toString} to be be able to access group like "Managers")<br/>
 * </code>
 * 
 */
public class UserConnectedFormulaExtension extends BaseFormulaExtension {

	@Override
	public Object evaluateFormula(String formula) throws IllegalArgumentException {
		if (isFormulaHandled(formula)) {
			//Retrieve elements for query
			String [] formulaSplited = formula.replace("()", "").split("\\.");
			
			Method method = null;
			Object retour = null;
			try {
				//The user is in attributes of this class
				method = user.getClass().getMethod(formulaSplited[1], (Class[]) null);
				retour = method.invoke(user, (Object[]) null);
				//Each further element is invoked on the previous result
				for (int i = 2; i < formulaSplited.length ; i++) {
					// If a step in the chain returns null, the next step throws a
					// NullPointerException, which none of the catches below handles.
					method = retour.getClass().getMethod(formulaSplited[i], (Class[]) null);
					retour = method.invoke(retour, (Object[]) null);
				}

			} catch (NoSuchMethodException e) {
				String message = "Error on " + UserConnectedFormulaExtension.class.getName()+" the expresion "+formula+" can't be resolved.";
				message+="\n" + e.getMessage(); 				
				throw new IllegalArgumentException(message);
			} catch (IllegalAccessException e) {
				String message = "Error on " + UserConnectedFormulaExtension.class.getName()+" the expresion "+formula+" can't be resolved.";
				message+="\n" + e.getMessage(); 				
				throw new IllegalArgumentException(message);
			} catch (InvocationTargetException e) {
				String message = "Error on " + UserConnectedFormulaExtension.class.getName()+" the expresion "+formula+" can't be resolved.";
				message+="\n" + e.getMessage(); 				
				throw new IllegalArgumentException(message);
			}
			// A null result ends up at the return of null below instead of raising an error.
			if (null != retour){
				if (retour instanceof String){
					return retour;
				}else{
					return retour.toString();
				}				
			}
		}else {
			throw new IllegalArgumentException("Error on " + UserConnectedFormulaExtension.class.getName()+"can't evaluate : "+formula);
		}
		return null;
	}

	@Override
	public boolean isFormulaHandled(String formula) {
		if (formula != null && formula.length()>0) {
			String [] formulaSplited = formula.split("\\.", 2);
			if (formulaSplited.length > 1 && "user".equals(formulaSplited[0])) return true;
		}
		return false;
	}
}
