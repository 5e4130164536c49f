package com.galtefen.axvdocsearch.ui.core.document.widgets;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to display bullet lists in a Search screen
 *
 */
public class CtlBulletList extends Widget
{
	private static Logger LOG						= Logger.getLogger(CtlBulletList.class);
	/**
	 * The opening tag is added once here, and items are appended as raw HTML with no li wrapping.
	 */
	protected StringBuilder htmlContent				= new StringBuilder("<ul>");
	protected List<String> contentList				= new ArrayList<String>();	
	
	/**
	 * Add an item in the bullet list
	 * @param content
	 * 			The new content to add to the list
	 */
	public void addContent(String content)
	{
		contentList.add(content);
		htmlContent.append(content);
	}
	
	/**
	 * Get the items in the bullet list
	 * @return The list of item in the bullet list
	 */
	public List<String> getContentList()
	{
		return contentList;
	}
	
	@Override
	public IWritable render()
		throws RenderException
	{
		// Each call to render appends another closing tag to the same builder. A second render, or
		// addContent after a render, yields markup with extra or misplaced closing tags.
		return new CtlHtml(htmlContent.append("</ul>").toString());
	}
}
