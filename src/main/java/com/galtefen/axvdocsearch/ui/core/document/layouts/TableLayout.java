/*
 * Lays out a container's widgets in their list order and inserts an HTML line break after every
 * cols widgets, so the widgets wrap into rows.
 */
package com.galtefen.axvdocsearch.ui.core.document.layouts;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.foundation.layouts.AbstractLayout;
import com.galtefen.vdp.ui.framework.runtime.Container;
import com.galtefen.vdp.ui.framework.template.SingleEntryWriter;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;

import java.util.Iterator;
import java.util.List;

/**
 * Class to display a collection of objects in a table
 * 
 *
 */
public class TableLayout extends AbstractLayout
{
	protected static final Logger  	log 	= Logger.getLogger(TableLayout.class);
	protected int cols = 10;
	
	public TableLayout(){}
	
	public TableLayout(int cols)
	{
		this();
		this.cols = cols;
	}

	public IWritable render(Container container) throws RenderException
	{
		SingleEntryWriter writer = null;
		try
		{
			int currentCol = 0;
			List widgets = container.getWidgets();
			if(!widgets.isEmpty())
			{
				writer			= new SingleEntryWriter();
				Iterator iter	= widgets.iterator();
				while(iter.hasNext())
				{
					// currentCol counts the widgets already added, so with cols = 3 a break goes
					// before the 4th and the 7th widget and never before the first.
					if(currentCol>0 && currentCol%cols==0)
					{
						writer.add(new CtlHtml("</br>"));
					}
					
					Widget widget 	= (Widget) iter.next();
					
					currentCol++;
					
					writer.add(widget);
				}
			}
		}
		catch(Exception e)
		{
			log.error(e);
		}
		// Null when the container has no widgets; if an exception is thrown, it is logged and
		// whatever was added so far is returned.
		return writer;
	}
}
