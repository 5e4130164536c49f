// Stand-in for the host platform SDK: the request a site plug-in answers.
package com.galtefen.vdoc.sdk.interfaces;

public interface IPluginRequest {
}
