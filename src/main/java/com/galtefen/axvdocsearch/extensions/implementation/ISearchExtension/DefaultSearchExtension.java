/*
 * Provides a search extension that keeps all of BaseSearchExtension's behaviour unchanged and adds
 * no members.
 */
package com.galtefen.axvdocsearch.extensions.implementation.ISearchExtension;

import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;

public class DefaultSearchExtension extends BaseSearchExtension {
}
