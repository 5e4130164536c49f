package com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension;

import java.util.Locale;

/**
 * Optional addition that links each indexed object to a parent by the parent's ID tag value.
 */
public interface IParentLinkable {

	/**
	 * Permet de récupérer la valeur de l'id de chaque fichier. Cet id doit être unique 
	 * pour chaque objet. S'il y a déjà un IDtag, c'est normalement la même valeur qui est 
	 * vu (même dans le cadre des SmartRequest, l'ID Tag doit être mis).
	 * 
	 * @param locale Locale utilisateur
	 * @param obj Objet dont on veut récupérer l'id du parent.
	 * @return Id du parent de l'objet ou null si pas de parent
	 */
	public String getParentIdTagValue(Locale locale, Object obj);
	
}
