// Stand-in for the host platform SDK: a web site of the site module.
package com.galtefen.vdoc.sdk.interfaces;

public interface ISite {
}
