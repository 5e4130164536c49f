package com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension;

import java.util.Collection;

/**
 * Optional addition that lets an extension choose which references are removed during incremental
 * indexing.
 */
public interface IIncrementalRemoveSupport {

	/**
	 * <p>
	 * Permet de surcharger la valeur par défaut des documents(license) à supprimer lors d'une indexation 
	 * incrémentielle.
	 * </p>
	 * 
	 * <p>
	 * La valeur par défaut(en absence de surcharge) de la suppression en mode incrémentiel 
	 * correspond à l'addition des fichiers utiles(references) à l'indexation incrémentiel.
	 * </p>
	 * 
	 * @return Liste de références à supprimer lors d'une indexation(re-)incremental
	 */
	Collection<String> getCustomDocumentsToRemove();

}
