// Stand-in for the host platform SDK: the base of the site modules.
package com.galtefen.vdoc.sdk.modules;

public interface IBaseSiteModule extends IModule {
}
