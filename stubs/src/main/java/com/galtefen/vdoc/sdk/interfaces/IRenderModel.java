// Stand-in for the host platform SDK: the model a site controller fills for rendering.
package com.galtefen.vdoc.sdk.interfaces;

public interface IRenderModel {
}
