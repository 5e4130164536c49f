package com.galtefen.axvdocsearch.extensions.interfaces.security;

import com.galtefen.axvdocsearch.core.beans.Filter;

import java.util.Collection;

/**
 * Security applied at query time: the returned filters restrict the result set rather than
 * checking documents one by one.
 */
public interface IIndexSecurityExtension extends IAbstractSecurityExtension {
    /* 
     * Génèrer une liste de term booléens à rajouter à la request pour filtrer l'ensemble de résultats
     */
    public Collection<Filter> getSecurityFilterList() throws Exception;
}
