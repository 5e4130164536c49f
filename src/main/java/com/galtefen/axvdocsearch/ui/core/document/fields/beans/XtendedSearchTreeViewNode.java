/*
 * Renders a search tree node so that, when the node is editable and may raise browser events,
 * ticking one of its checkboxes posts back through a hidden button and makes the owning
 * SearchTreeField fire a ChangeEvent. The constructor that takes the field sets the throw-events
 * flag from that field, and render then wires each checkbox's onchange to the button.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields.beans;

import com.galtefen.axvdocsearch.ui.core.document.fields.SearchTreeField;
import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;
import com.galtefen.vdp.ui.framework.widgets.tree.DefaultJavascriptTreeViewNode;
import com.galtefen.vdp.ui.framework.writers.CtlCheckBoxWriter;
import com.galtefen.vdp.utils.HTMLUtils;

/**
 * Class used to display a SearchTreeNode in a Search
 * 
 *
 */
public class XtendedSearchTreeViewNode extends DefaultJavascriptTreeViewNode{

	protected CtlButton ctlButton		= null;
	protected SearchTreeField searchTreeField	= null;
	
	public XtendedSearchTreeViewNode()
	{
		ctlButton				= new CtlButton("changeEvent");
		// The listener reads searchTreeField when the button is clicked, not when the listener is
		// added, so it uses the field that the other constructor assigns after this().
		ctlButton.addActionListener(
				new ActionListener()
				{
					@Override
					public void onClick(ActionEvent p_e)
					{
						searchTreeField.fireChangeEvent(new ChangeEvent(searchTreeField));
					}				
				}
		);
	}
	
	public XtendedSearchTreeViewNode(SearchTreeField searchTreeField)
	{
		this();
		this.searchTreeField	= searchTreeField;
		// Copies the field's browser-event setting onto the node; render checks it before
		// attaching any script.
		setThrowEvents(searchTreeField.canThrowEventsInWebBrowser());
	}
	
	public IWritable render()
		throws RenderException
	{
		CtlContainer container	= (CtlContainer) super.render();
		for(Object obj		: container.children)
		{
			if(obj instanceof CtlCheckBoxWriter)
			{
				CtlCheckBoxWriter checkWriter = (CtlCheckBoxWriter) obj;
				if(canThrowEventsInWebBrowser() && isEditable())
				{
					String buttonRef		= getNavigator().registerWidget(ctlButton);
					long delay				= 0;
					// setTimeout with a delay of 0 runs the fire message after the current
					// onchange handler returns; the message goes through HTMLUtils.getJSString
					// because it sits inside a double-quoted JavaScript string.
					String javascriptEntry	= "setTimeout(\""+HTMLUtils.getJSString(buildFireMessage(buttonRef,"",false))+"\","+delay+");";
					checkWriter.addAttribute("onchange", javascriptEntry);
				}
			}
		}
		return container;
	}
	
}
