package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 
 * <p><b>Interface permettant de mettre en place des formules.</b></p>
 *  
 *  <p>
 *  Une formule doit être entourée des caractères ${ }. Par ex : ${moiAnniversaire}
 *  Une fois la formule crée (ou modifiée), elle doit être appelée via un appel direct au composant 
 * 	de filtre portant l'identifiant défini.
 *  </p>
 *  
 *
 */
public interface IFormulaExtension {

	/**
	 * Matches "${" then any run of letters, digits and . , / : _ ( ) -, then "}". The possessive
	 * *+ never backtracks, so "${a b}" does not match because the space is not allowed. "${}"
	 * matches with an empty name.
	 */
	public static final String 	FORMULA_PATTERN				= Pattern.quote("${") + "[a-zA-Z0-9.,/:_()-]*+" + Pattern.quote("}");
	
	/**
	 * Called with the user and active search before isFormulaHandled or evaluateFormula, so a
	 * formula can depend on who is searching.
	 */
	public void initialize(Map<String, Object> parameters, IUser user, Search activeSearch);
	
	/**
	 * Détermine si une formule est gérée par l'extension
	 * @param formula la formule
	 * @return
	 */
	public boolean isFormulaHandled(String formula);
	
	
	/**
	 * Calcul le résultat d'une formule
	 * @param formula la formule
	 * @return
	 * @throws IllegalArgumentException si une formule n'est pas reconnue par l'extension
	 */
	public Object evaluateFormula(String formula) throws IllegalArgumentException;
	
	/**
	 * Releases what initialize set up; no formula should be evaluated after this call.
	 */
	public void uninitialize();
}
