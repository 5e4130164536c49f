/*
 * Deprecated subinterface that adds nothing to IMemorySecurityIndexation, which its comment names
 * as the replacement.
 */
package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.extensions.interfaces.security.IMemorySecurityIndexation;

@Deprecated
/**
 * remplacé par IMemorySecurityIndexation
 */
public interface ISecurityExtension  extends IMemorySecurityIndexation {
}
