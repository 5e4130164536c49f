// Stand-in for the host platform SDK: a forum discussion; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import com.galtefen.vdoc.sdk.supports.IUriSupport;

public interface IDiscussion extends IElement, IUriSupport {
	IPost getFirstPost();

	IPost getLastPost();

	IForum getParentForum();

	IForumSpace getForumSpace();
}
