/*
 * Provides a text box with auto-completion for a search filter field, holding its text in label.
 * init with the search objects must run before init(Element), which reads their names and sets up
 * a hidden button whose click fires a change event. render fills an HTML template with the widget
 * id, the completion controller URL and its parameters, a size attribute, the context path, a
 * script that clicks the hidden button, and the HTML-encoded label. Submitted text goes through
 * setLabel to stateChanged, which updates the aggregate's value; updateControl copies that value
 * back into the label.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchExecutable;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchFilterField;
import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.utils.HTMLUtils;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.template.TemplateWriter;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;

import java.util.regex.Matcher;

import org.w3c.dom.Element;

public class TextBoxAutoCompleteField extends BaseField implements ISearchFilterField 
{
	protected static final Logger log = Logger.getLogger(TextBoxAutoCompleteField.class);
	
	protected String label = "", searchName="", customTagName ="";
	/**
	 * Picks the width in render; the default 2 gives size "40".
	 */
	protected int size = 2;
	protected Search search = null;
	protected CustomTag customTag = null;
	protected CtlButton ctlButton = null;
	
	public TextBoxAutoCompleteField() {
	}
	
	/**
	 * Must run before init(Element), which reads the names of these objects.
	 */
	@Override
	public void init(ISearchExecutable searchCriteriaCore, Search search, CustomTag customTag)
	{
		this.search = search;
		this.customTag = customTag;
	}
	
	public void init(Element node)
	{
		
		searchName = search.getName();
		customTagName = customTag.getName();
		
		//get value of throw-events...if absent, events will not be fired 
		this.setThrowEvents("true".equalsIgnoreCase(node.getAttribute("throw-events"))); 
		
		//creating ctlButton so that javascript events from triggerWidgetId can be linked 
		// to change events of this field
		ctlButton = new CtlButton("changeEvent");
		ctlButton.addActionListener(new ActionListener() {
			public void onClick(ActionEvent evt) {
				TextBoxAutoCompleteField.this.fireChangeEvent(new ChangeEvent(TextBoxAutoCompleteField.this));
			}
        });
	}
	
	public void updateControl()
	{
		setLabel( (String)this.aggregate.getAbstractField().getValue() );
	}
	
	public void updateValue()
	{
		this.aggregate.getAbstractField().setValue( getLabel() );
	}
	
	
	public String getLabel()
	{
		return label;
	}
	
	public void setLabel( String label )
	{
		// Skips the update when both old and new labels are null or empty, so a switch between
		// null and "" fires no state change.
		boolean valueUpdated = StringUtils.isNotEmpty(this.label) || StringUtils.isNotEmpty(label);
		
		if( valueUpdated )
		{
			if( !StringUtils.equals(this.label, label) )
			{
				this.label = StringUtils.removeInvalidChars(label, false);
				// Runs after the new label is stored, so the value update it triggers sees the new
				// text.
				stateChanged();
			}
		}
	}
	
	public boolean isEmpty()
	{
		return StringUtils.isEmpty(this.label);
	}
	
	public IWritable render() throws RenderException
	{
		// nothing to render
		if( isHidden() )
			return null;
		
		TemplateWriter tw = null;
		try 
		{
			String templateAsString = getTemplateAsString("CtlTextBoxAutoComplete.html");
			String baseUrl = getNavigator().getExecutionContext().getRequest().getBaseUrl();
			// replaceAll reads its second argument as a regex replacement, in which "$" and "\"
			// have special meaning; that is why the label below is wrapped in
			// Matcher.quoteReplacement.
			templateAsString = templateAsString.replaceAll("__ID__", this.getNavigator().registerWidget(this));
			templateAsString = templateAsString.replaceAll("__SCRIPTS_INTIALIZATION__", "");

			templateAsString = templateAsString.replaceAll("__CONTROLLER_URL__", baseUrl + "/navigation/sdk?Controller=com.galtefen.axvdocsearch.ui.core.controllers.CustomTagAutoCompleteController");

			// Carries the search name, the custom tag name and the navigator id to the completion
			// controller.
			String controllerParameters = "&searchName="+searchName+"&customTagName="+customTagName+"&NID="+this.getNavigator().getId(); 
			
			templateAsString = templateAsString.replaceAll("__PARAMETERS__", controllerParameters);
			
			String sizeAsString = "";
			// Maps the size code to the attribute value: 2 gives "40" and 3 gives "60"; any code
			// outside 0 to 6 leaves an empty size.
			switch (this.size) 
			{
				case 0: 
					sizeAsString = "1" ;
					break;
				case 1: 
					sizeAsString = "3";
					break;
				case 2: 
				case 3: 
					sizeAsString = Integer.toString(20 * size) ;
					break;
				case 4: 
					sizeAsString = "width:100%";
					break;
				case 5: 
					sizeAsString = "15";
					break;
				case 6: 
					sizeAsString = "80";
					break;
			}
			
			templateAsString = templateAsString.replaceAll("__ATTRIBUTES__", " size=\"" + sizeAsString + "\" " );

			templateAsString = templateAsString.replaceAll("__CONTEXTPATH__", getNavigator().getExecutionContext().getRequest().getContextPath());
	        
			String triggerWidgetId = this.getNavigator().registerWidget(ctlButton);
			//prepare JS link to trigger
			String javascriptEntry = "setTimeout(\"" + HTMLUtils.getJSString(this.buildFireMessage(triggerWidgetId, "", false)) + "\"," + 0 + ");"; 

			templateAsString = templateAsString.replaceAll("__throwEvents__", HTMLUtils.getJSString(javascriptEntry) );		//linking to ThrowEvents

			String label = this.getLabel();
			if (label == null)
				label = "";
			
			// the label is user text and is inserted as encoded plain text
			templateAsString = templateAsString.replaceAll("__LABEL__", Matcher.quoteReplacement(encodeHtml(label)));
			
			tw = new TemplateWriter(templateAsString);
		} 
		catch (Exception e) 
		{
			log.error(e);
		}
		return tw;
	}
	
	/**
	 * Escapes the five HTML-special characters, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;";
	 * text must not be null, which render ensures by using "" instead.
	 */
	private static String encodeHtml(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	@Override
	protected void stateChanged() 
	{
		// Asks the aggregate to update the value before the base state-change handling runs.
		this.aggregate.safeUpdateValue();
		super.stateChanged();
	}
	
	public void handleParams(Navigator navigator, String[] params)
	{
		// Read-only fields ignore submitted text; only the first param is used, so at least one
		// must be present.
		if( this.isEditable() )
		{
			String strValue = params[0];
			setLabel(strValue);
		}
	}
	

}
