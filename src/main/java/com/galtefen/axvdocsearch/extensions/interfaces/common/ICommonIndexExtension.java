package com.galtefen.axvdocsearch.extensions.interfaces.common;

import com.galtefen.axvdocsearch.core.beans.CustomTag;

import java.util.Collection;
import java.util.Locale;

/**
 * Fields shared across index extensions: getSystemKeys names the extra fields, and
 * getCustomTagValue fills each one per object.
 */
public interface ICommonIndexExtension {

	/**
	 * Renvoit une liste de champs supplémentaires.
	 * 
	 * @return liste de champs supplémentaires
	 */
	public Collection<String> getSystemKeys();

    /**
   	 * <p>Permet de récupérer la valeur du custom additional tag de chaque fichier.</p>
   	 *  
   	 *  <p>
   	 * 	La collection retournée  peut contenir un ou plusieurs objets. Pour ne conserver qu'un seul objet,
   	 *  utiliser la méthode Arrays#asList(new Object[] {o}).
   	 *  </p>
   	 *  
   	 *  <p>
   	 * 	Si plusieurs objets sont présents, ils doivent être du même type.
   	 *  </p>
   	 * 
   	 * <p>
	 * Les types systèmes supportés sont :
	 * <ul>
   		<li>java.sql.Timestamp</li>
   		<li>java.lang.Double</li>
   		<li>java.lang.String</li>
		<li>java.io.InputStream</li>
		<li>java.lang.Object</li>
   	 * </ul>
	 * </p>
   	 * @param locale Locale utilisateur
   	 * @param obj Objet dont on veut récupérer le custom tag
   	 * @param ct Custom tag à remplir
   	 * @return Collection d'objets systèmes du custom tag
   	 */
	public Collection<Object> getCustomTagValue(Locale locale, Object obj, CustomTag ct);
}
