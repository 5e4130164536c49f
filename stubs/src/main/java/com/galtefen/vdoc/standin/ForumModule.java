// Stand-in for the host platform: the forum module; the forum spaces, forums, discussions and posts it holds.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDiscussion;
import com.galtefen.vdoc.sdk.interfaces.IForum;
import com.galtefen.vdoc.sdk.interfaces.IForumSpace;
import com.galtefen.vdoc.sdk.interfaces.IPost;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IForumModule;
import com.galtefen.vdocportal.forum.jdo.beans.JDOPostNode;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

public class ForumModule extends ContentModule implements IForumModule {
	@Override
	public String getProtocolURI(IForum forum) {
		return ((Held) forum).getProtocolURI();
	}

	@Override
	public Collection<IForumSpace> getForumSpaces(IContext context) {
		return Host.all("forumspace");
	}

	@Override
	public Collection<IForum> getForums(IContext context, IForumSpace forumSpace) {
		return ((Held) forumSpace).children("forum");
	}

	@Override
	public Collection<IForum> getForums(IContext context, IForum parent) {
		return ((Held) parent).children("forum");
	}

	@Override
	public Collection<IDiscussion> getDiscussions(IContext context, IForum forum) {
		return ((Held) forum).children("discussion");
	}

	@Override
	public Collection<IPost> getPosts(IContext context, IDiscussion discussion) {
		return ((Held) discussion).children("post");
	}

	@Override
	public Collection<IAttachment> getAttachments(IPost post) {
		return ((Held) post).children("attachment");
	}

	public static class Discussion extends Held implements IDiscussion {
		Discussion(Element element, String id) {
			super(element, id);
		}

		@Override
		public IPost getFirstPost() {
			List<IPost> posts = children("post");
			return posts.isEmpty() ? null : posts.get(0);
		}

		@Override
		public IPost getLastPost() {
			List<IPost> posts = children("post");
			return posts.isEmpty() ? null : posts.get(posts.size() - 1);
		}

		@Override
		public IForum getParentForum() {
			return (IForum) Host.held(element.getParentNode());
		}

		@Override
		public IForumSpace getForumSpace() {
			return ancestor("forumspace");
		}
	}

	public static class Post extends Held implements IPost {
		Post(Element element, String id) {
			super(element, id);
		}

		@Override
		public IUser getCreatedBy() {
			return Host.user(attr("author"));
		}

		/** The stored post, with its HTML content. */
		@Override
		public Object getNativeObject() {
			return new JDOPostNode(text("content"));
		}
	}
}
