// Stand-in for the host platform UI framework: a line of a quick-search result.
package com.galtefen.vdp.ui.framework.composites.base.models.views;

public class SearchResultModelItem extends ViewModelItem {
}
