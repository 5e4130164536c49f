package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * <p><b>Interface permettant d'indexer des objets personalisés.</b></p>
 *  
 *  <p>
 *  Cette interface permet de definir les objets custom à indexer ainsi que leurs tags. 
 *  Les méthodes de cette interface sont appelées automatiquement lors des indexations.
 *  </p>
 *  
 *
 */
public interface IIndexExtension {

	
    /**
     * Receives the configuration parameters and the target index before any objects are requested
     * for indexing.
     */
    public void initialize(Map<String, Object> parameters, Index cIndex);
	
	/**
	 * Renvoit une liste d'objets custom à indexer.
	 * 
	 * @param locale Locale utilisateur
	 * @return liste d'objets custom à indexer
	 */
    public Collection<Object> getAllObjectsToIndex(Locale locale);

    /**
	 * Renvoit une liste d'objets custom à indexer.
	 * 
	 * @param locale Locale utilisateur
	 * @return liste d'objets custom à indexer
	 */
    public Collection<Object> getLastObjectsToIndex(Locale locale);

    /**
	 * Permet de récupérer la valeur de l'id de chaque fichier. Cet id doit être unique 
	 * pour chaque objet.
	 * 
	 * @param locale Locale utilisateur
	 * @param object Objet dont on veut récupérer l'id
	 * @return Id de l'objet
	 */
    public String getIdTagValue(Locale locale, Object object);

    /**
	 * Permet de récupérer la valeur de la référence de chaque fichier. Cette référence
	 * doit contenir un droit de lecture en édition.
	 * 
	 * @param locale Locale utilisateur
	 * @param object Objet dont on veut récupérer la reférence
	 * @return Référence de l'objet
	 */
    public String getReferenceTagValue(Locale locale, Object object);

    /**
	 * Permet de récupérer la valeur du title de chaque fichier.
	 * 
	 * @param locale Locale utilisateur
	 * @param object Objet dont on veut récupérer le title
	 * @return Title de l'objet
	 */
    public String getTitleTagValue(Locale locale, Object object);

    /**
	 * Permet de récupérer la valeur de la description de chaque fichier.
	 * 
	 * @param locale Locale utilisateur
	 * @param object Objet dont on veut récupérer la description
	 * @return Description de l'objet
	 */
    public String getDescriptionTagValue(Locale locale, Object object);

    /**
	 * Permet de récupérer la valeur de la date de création de chaque fichier.
	 * 
	 * @param locale Locale utilisateur
	 * @param object Objet dont on veut récupérer la date de création
	 * @return Date de création de l'objet
	 */
    public Timestamp getCreationDateTagValue(Locale locale, Object object);

    /**
	 * Permet de récupérer la valeur du lien hypertexte de chaque fichier.
	 * 
	 * @param locale Locale utilisateur
	 * @param object Objet dont on veut récupérer le liens hypertexte
	 * @return Lien hypertexte de l'objet
	 */
    public String getHyperLinkTagValue(Locale locale, Object object);

    /**
	 * Permet de récupérer la valeur du URI du doc afin de le rapatrier.
	 * 
	 * @param locale Locale utilisateur
	 * @param object Objet dont on veut récupérer le URI
	 * @return URI de l'objet
	 */
    public String getURITagValue(Locale locale, Object object);

    /**
     * Obtient une collection d'objets correspondants au contenu du document.
     * 
     * <p>
     * Tous les objets doivent être de types supportés systèmes afin de pouvoir être 
     * indexés.
     * </p>
     * 
     * <p>
     * Les types systèmes supportés sont :
     * <ul>
	 * 		<li>java.sql.Timestamp</li>
	 * 		<li>java.lang.Double</li>
	 * 		<li>java.lang.String</li>
	 * 		<li>java.io.InputStream</li>
	 * 		<li>java.lang.Object</li>
	 * </ul>
     * </p>
     * 
     * <p>
     * Les URIs supportés lors de l'utilisation du type java.io.InputStream sont :
     * <ul>
	 * 		<li>Format smb (c-g) "smb:/C:/Test/file.ppt"</li>
	 * 		<li>Format nfs (c-g) "nfs:/C:/Test/file.ppt"</li>
	 * 		<li>Format URI "file:///home/users/test/file.ppt"</li>
	 * </ul>
     * </p>
     * 
     * @see com.galtefen.axvdocsearch.core.beans.File
     * @param locale Locale utilisateur
     * @param object Objet dont on veut récupérer le contenu
     * @return Collection d'objets systèmes du contenu de l'objet
     */
	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale, Object object);

	/**
	 * <p>Permet de récupérer la valeur du custom tag de chaque fichier.</p>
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
	 * 		<li>java.sql.Timestamp</li>
	 * 		<li>java.lang.Double</li>
	 * 		<li>java.lang.String</li>
	 * 		<li>java.io.InputStream</li>
	 * </ul>
     * </p>
     * 
	 * @param locale Locale utilisateur
	 * @param object Objet pour lequel on veut récupérer le custom tag
	 * @param customTag Custom tag à remplir
	 * @return Collection d'objets systèmes du custom tag
	 */
	public Collection<Object> getCustomTagValue(Locale locale, Object object, CustomTag customTag);
	
	/**
	 * Called at the end of an indexing run; implementations should not keep per-run state past
	 * this point.
	 */
	public void uninitialize();
	
}
