// Stand-in for the host platform SDK: a list of values a property draws from.
package com.galtefen.vdoc.sdk.interfaces;

public interface IList {
}
