// Stand-in for the host platform SDK: the base of the forum modules; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDiscussion;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IForum;
import com.galtefen.vdoc.sdk.interfaces.IForumSpace;
import com.galtefen.vdoc.sdk.interfaces.IPost;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.Collection;

public interface IBaseForumModule extends IModule {
	IContext getContextByLogin(String login);

	IElement getElementByProtocolURI(String protocolURI);

	String getProtocolURI(IForum forum);

	Collection<IForumSpace> getForumSpaces(IContext context);

	Collection<IForum> getForums(IContext context, IForumSpace forumSpace);

	Collection<IForum> getForums(IContext context, IForum parent);

	Collection<IDiscussion> getDiscussions(IContext context, IForum forum);

	Collection<IPost> getPosts(IContext context, IDiscussion discussion);

	Collection<IAttachment> getAttachments(IPost post);

	ISecurityController getSecurityController(ISecuritySupport element);
}
