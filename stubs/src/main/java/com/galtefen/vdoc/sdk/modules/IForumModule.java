// Stand-in for the host platform SDK: the forum module.
package com.galtefen.vdoc.sdk.modules;

public interface IForumModule extends IBaseForumModule {
}
