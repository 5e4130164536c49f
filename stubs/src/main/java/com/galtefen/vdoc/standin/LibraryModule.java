// Stand-in for the host platform: the library (file center) module; the libraries, folders and files it holds.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.ICategory;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.galtefen.webdrive.jdo.beans.JDOCategoryNode;
import com.galtefen.webdrive.om.DocumentNode;
import com.galtefen.webdrive.om.DocumentProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class LibraryModule extends ContentModule implements ILibraryModule {
	@Override
	public String getProtocolURI(IFile file) {
		return ((Held) file).getProtocolURI();
	}

	@Override
	public Collection<ILibrary> getLibraries(IContext context) {
		return Host.all("library");
	}

	@Override
	public ILibrary getLibrary(IContext context, String name) {
		return Host.find("library", name);
	}

	@Override
	public Collection<IFolder> getFolders(IContext context, ILibrary library) {
		return ((Held) library).children("folder");
	}

	@Override
	public Collection<IFolder> getFolders(IContext context, IFolder folder) {
		return ((Held) folder).children("folder");
	}

	@Override
	public Collection<IFile> getFiles(IContext context, ILibrary library) {
		return ((Held) library).children("file");
	}

	@Override
	public Collection<IFile> getFiles(IContext context, IFolder folder) {
		return ((Held) folder).children("file");
	}

	@Override
	public Collection<IAttachment> getAttachments(IFile file) {
		return ((Held) file).children("attachment");
	}

	@Override
	public List<IResourceDefinition> getResourceDefinitions(IContext context, ILibrary library) {
		return ((Held) library).children("definition");
	}

	/** A file of a library: a resource of the library's definitions, with its attachments and categories (Finance/Budget|Legal). */
	public static class File extends HostResource implements IFile {
		File(Element element, String id) {
			super(element, id, null);
		}

		@Override
		public ILibrary getLibrary() {
			return ancestor("library");
		}

		@Override
		public IFolder getParentFolder() {
			return (IFolder) Host.held(element.getParentNode());
		}

		@Override
		public Collection<ICategory> getCategories() {
			List<ICategory> categories = new ArrayList<>();
			if (attr("categories") != null) {
				for (String path : attr("categories").split("\\|")) {
					JDOCategoryNode category = null;
					for (String name : path.split("/")) {
						category = new JDOCategoryNode(name, category);
					}
					JDOCategoryNode node = category;
					categories.add(() -> node);
				}
			}
			return categories;
		}

		/** The stored document: each value as its stored text. */
		@Override
		public Object getNativeObject() {
			Map<String, Collection<DocumentProperty>> properties = new HashMap<>();
			for (Element value : elements(element, "value")) {
				properties.put(value.getAttribute("name"), List.of(new DocumentProperty(value.getTextContent().trim())));
			}
			return new DocumentNode(properties);
		}
	}
}
