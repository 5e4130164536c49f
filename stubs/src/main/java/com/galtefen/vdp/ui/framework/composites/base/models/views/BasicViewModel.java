// Stand-in for the host platform UI framework: a view model whose lines come already sorted and paged (by the provider).
package com.galtefen.vdp.ui.framework.composites.base.models.views;

public class BasicViewModel extends AbstractCollectionViewModel {
}
