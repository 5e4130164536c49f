// Stand-in for the host platform SDK: a topic (section) of a web site.
package com.galtefen.vdoc.sdk.interfaces;

public interface ITopic {
}
