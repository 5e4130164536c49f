// Stand-in for the host platform SDK: a page a site plug-in completes.
package com.galtefen.vdoc.sdk.interfaces;

public interface IVirtualPage {
}
