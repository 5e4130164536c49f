/*
 * Builds a collapsible tree of selectable nodes from slash-separated paths and keeps the nodes'
 * selected and expanded flags in step with the field's value, a collection of node values. setList
 * rebuilds the tree from strings or option keys, with option texts as labels. Paths sharing a
 * prefix share nodes, because addNode reuses a child whose label matches at each level. The start
 * path and the maximum depth decide which levels appear. updateControl collapses every node and
 * then selects the nodes whose value is in the collection, expanding their ancestors and selecting
 * their descendants. render emits nested writers, and handleParams maps the submitted widget ids
 * back to node values.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.axvdocsearch.ui.core.document.fields.beans.XtendedSearchTreeViewNode;
import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;
import com.galtefen.vdp.ui.framework.widgets.CtlText;
import com.galtefen.vdp.ui.framework.widgets.tree.CtlJavascriptTreeView;
import com.galtefen.vdp.ui.framework.widgets.tree.JavascriptTreeViewNode;
import com.galtefen.vdp.ui.framework.writers.treeview.CtlTreeViewChildrenContainerWriter;
import com.galtefen.vdp.ui.framework.writers.treeview.CtlTreeViewNodeContainerWriter;
import com.galtefen.vdp.ui.framework.writers.treeview.CtlTreeViewNodeWriter;
import com.galtefen.vdp.ui.framework.writers.treeview.CtlTreeViewWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class SearchTreeField extends BaseField 
{
	protected static final Logger log = Logger.getLogger(SearchTreeField.class);
	
	private static final long serialVersionUID = -1273245092713914695L;

	/**
	 * Default depth; a max-depth-level set in init applies only to that field.
	 */
	public static int MAX_DEPTH_LEVEL = 7;
	
	public enum TreeNodeEscapedCharacter
	{
		/**
		 * A path segment writes "{slash}" for a literal slash, so splitting on "/" keeps it whole;
		 * unescapeForTree turns it back into "/" only in the label, while the node value keeps the
		 * placeholder (e.g. "a{slash}b/c" gives nodes labelled "a/b" and "c", with values
		 * "a{slash}b/" and "a{slash}b/c/").
		 */
		slash	{public String toString() {  return "{slash}";	}},
		;
	}
	
	/**
	 * Holds the root nodes and stays null until init runs, so init must be called before any other
	 * method that reads it.
	 */
	private CtlJavascriptTreeView treeView = null;
	/**
	 * Only a value of "yes" turns on the one-choice rule in validateSingle.
	 */
	private String attributeSingle = "";
	private String attributeRequired = "";
	private String startPath = null;
	/**
	 * The default true lasts only until init, which sets it to false unless start-path-show-root
	 * is "true".
	 */
	private boolean startPathShowRoot = true;
	/**
	 * Copied from the static default when the instance is built, so later changes to
	 * MAX_DEPTH_LEVEL do not reach existing fields.
	 */
	private int maxDepthLevel = MAX_DEPTH_LEVEL;
	
	public SearchTreeField(){	}
	
	public void init( Element elem )
	{
		treeView = new CtlJavascriptTreeView();
		this.setThrowEvents("true".equalsIgnoreCase(elem.getAttribute("throw-events")));
		if(!StringUtils.isEmpty(elem.getAttribute("start-path"))){
			startPath = elem.getAttribute("start-path");
			// Adds a trailing slash because the paths built in setList always end in "/"; "a/b"
			// becomes "a/b/", so "a/bc/" no longer matches it by prefix.
			if(!startPath.endsWith("/")){
				startPath += "/";
			}
		}
		if(!StringUtils.isEmpty(elem.getAttribute("max-depth-level"))){
			String mdl = elem.getAttribute("max-depth-level");
			if(!StringUtils.isEmpty(mdl)){
				// A non-numeric value makes parseInt throw NumberFormatException, which init does
				// not catch.
				maxDepthLevel = Integer.parseInt(mdl);
			}
		}
		startPathShowRoot = !StringUtils.isEmpty(elem.getAttribute("start-path-show-root"))  && "true".equalsIgnoreCase(elem.getAttribute("start-path-show-root"));
		
	}
	
	public void clearSelection()
	{
		// Empties the root list, so each setList rebuilds the tree from nothing and earlier
		// selection flags go with the old nodes.
		if( treeView.getChildren() != null )
			treeView.getChildren().clear();
	}
	
	//Collection can belong to only one of following classes(String, IOption)
	public void setList(Collection<?> values) throws Exception
	{
		try 
		{
			clearSelection();
			if( (values != null) && (!values.isEmpty()) )
			{
				// The branch is chosen from the first element only, so every element must share
				// its type for the later casts to succeed.
				if( values.iterator().next() instanceof String )
				{
					Collection<String> vals = (Collection<String>)values;
					
		 			for (Iterator iter = vals.iterator(); iter.hasNext();) 
					{
						//get current path string
		 				String strVal = (String) iter.next();
		 				
		 				//Get path elts
		 				String[] keyPdts = strVal.split("\\/");
						
	 					//loop on elts buildng the path for each level
						JavascriptTreeViewNode viewNode = null;
						String currentPath ="";
						for (int i=0; i < keyPdts.length; i++) 
						{
							String label = keyPdts[i];
							//build current path
							currentPath += label + "/";
							
							//Depth Test
							if (i < maxDepthLevel && !"".equals(label) ){
								if(checkStartPath(currentPath)){
									viewNode = addNode(viewNode, unescapeForTree(label), currentPath);
								}
							}
						}
		 			}
				}
		 		// Both checks test the same first element, so at most one of the two branches
		 		// runs.
		 		if( values.iterator().next() instanceof IOptionList.IOption )
				{
					Collection<IOptionList.IOption> vals = (Collection<IOptionList.IOption>)values;
				
		 			for (Iterator iter = vals.iterator(); iter.hasNext();) 
					{
						//get Key for current IOption
		 				IOptionList.IOption valueOption = (IOptionList.IOption) iter.next();
		 				String key = valueOption.getKey().toString();
		 				String text = valueOption.getText();
		 				
		 				//Get key and text elts
		 				String[] keyPdts = key.split("\\/");
		 				// Text is split in parallel with the key; if the text has fewer segments
		 				// than the key, the key segment is used as the label.
		 				String[] textPdts = text.split("\\/");
						
	 					//loop on elts buildng the path for each level, up to the maximum depth
						JavascriptTreeViewNode viewNode = null;
						String currentPath ="";
						// Here the depth limit stops the loop itself, while the string branch only
						// skips the deeper levels; both drop levels from maxDepthLevel onward.
						for (int i=0; i < keyPdts.length && i < maxDepthLevel; i++) 
						{
							// The label comes from the text, but the value comes from the key
							// path, and addNode matches children by label. Two keys with the same
							// text under one parent therefore share one node, which keeps the
							// value of the first key.
							String label = i < textPdts.length ? textPdts[i] : keyPdts[i];
							//build current path
							currentPath += keyPdts[i] + "/";
							
							if (!"".equals(label) ){
								if(checkStartPath(currentPath)){
									viewNode = addNode(viewNode, unescapeForTree(label), currentPath);
								}
							}
						}
		 			}
				}
			}
	 		this.aggregate.safeUpdateControl();
		}
		catch (Exception e) {
			log.error(e);
			throw e;
		}
	}
	
	/**
	 * With start path "a/b/": show-root true accepts "a/b/" and "a/b/c/" but not "a/"; show-root
	 * false accepts only "a/b/c/" and deeper paths. An empty start path accepts everything.
	 */
	protected boolean checkStartPath(String currentPath){
		if(StringUtils.isEmpty(startPath))
			return true;
		//return true when showRoot=true and currentPath starts with startPath	or	showRoot=false AND currentPath starts with startPath but is different from it
		return (startPathShowRoot && currentPath.startsWith(startPath)) || (!startPathShowRoot && currentPath.startsWith(startPath) && !currentPath.equals(startPath));
	}
	
	protected String unescapeForTree(String treeNodeName){
		if(StringUtils.isEmpty(treeNodeName)){
			return "";
		}
		// replace substitutes every occurrence of the placeholder, not just the first.
		return treeNodeName.replace(TreeNodeEscapedCharacter.slash.toString(), "/");
	}
	
	/**
	 * Returns the child of the given parent (or the root node) whose label equals label, creating
	 * it first if it is missing. The returned node becomes the parent at the next level, and an
	 * existing node's value is not changed.
	 */
	protected JavascriptTreeViewNode addNode(JavascriptTreeViewNode treeViewNode, String label, String value) throws Exception
	{
		JavascriptTreeViewNode newTreeViewNode = null;
		try 
		{
			//Search for value in existing Tree
			boolean found = false;
			if (treeViewNode == null)
			{
				newTreeViewNode = existsInSub(this.treeView.getChildren(), label);
				if(newTreeViewNode != null)
					found = true;
			}
			else
			{
				newTreeViewNode = existsInSub(treeViewNode.getChildren(), label);
				if(newTreeViewNode != null)
					found = true;
			}
			
			//Add node if not found
			if(!found)
			{
				// New nodes must be this subclass because existsInSub casts each child to it.
				XtendedSearchTreeViewNode tvn = new XtendedSearchTreeViewNode(this);
				
				tvn.setLabel(label);
				tvn.setValue(value);
				tvn.setParent(treeViewNode);
				// Expand states used here: 0 collapsed, 1 expanded, and 2, which renderNode draws
				// with connector classes and no click handler.
				tvn.setExpandState(0);
				
				if(treeViewNode != null)
					treeViewNode.getChildren().add(tvn);
				else
					this.treeView.getChildren().add(tvn);
				
				newTreeViewNode = tvn;
			}
		}
		catch (Exception e) {			
			log.error(e);
			throw e;
		}
		return newTreeViewNode;
	}
	
	
	protected JavascriptTreeViewNode existsInSub(Collection subItems, String label) throws Exception
   {
	   XtendedSearchTreeViewNode foundNode = null;

      try {
         // Stops at the first child with the same label; each label must be a CtlText for the cast
         // to succeed.
         for (Iterator it = subItems.iterator() ; (it.hasNext()) && (foundNode==null) ;)
         {
            XtendedSearchTreeViewNode tvn = (XtendedSearchTreeViewNode) it.next();
            
         	if (((CtlText)tvn.getLabel()).getText().equals(label))
            {
               foundNode = tvn;
            }
         }
      }
      catch (Exception e) {
         log.error(e);
         throw e;
      }

      return foundNode;
   }

	//Set all Expand state to collapsed
	private void unExpandNodes(JavascriptTreeViewNode viewNode)
	{
		viewNode.setExpandState(0);
		
		Collection children = viewNode.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();)
		{
			JavascriptTreeViewNode node = (JavascriptTreeViewNode) it.next();
		
			if( node != null )
				unExpandNodes(node);
		}
	}
	
	private void synchronizeSelection(Collection values, JavascriptTreeViewNode treeViewNode)
	{
		// Children are visited after their parent, so a selected parent's flag is already set and
		// every descendant is selected whatever the values hold.
		if(treeViewNode.getParent() != null && (treeViewNode.getParent()).isSelected() )
		{
			treeViewNode.setSelected(true);
		}
		else
		{
			// Values are node paths such as "a/b/"; a match selects the node and expands each
			// ancestor so it shows when rendered.
			if (values != null 
				&& values.contains(treeViewNode.getValue()))
			{
				treeViewNode.setSelected(true);
				JavascriptTreeViewNode parent = treeViewNode.getParent();
				while(parent != null)
				{
					parent.setExpandState(1);
					parent = parent.getParent();
				}
			}
			else
			{
				treeViewNode.setSelected(false);
			}
		}
		
		for (Iterator iterChildren = treeViewNode.getChildren().iterator(); iterChildren.hasNext();)
		{
			JavascriptTreeViewNode node = (JavascriptTreeViewNode) iterChildren.next();
			synchronizeSelection(values, node);
		}
	}
	
	public void updateControl()
	{
		Collection values = (Collection)getValue();
		
		//collapse all nodes
		for (Iterator iterChildren = this.treeView.getChildren().iterator(); iterChildren.hasNext();)
		{
			JavascriptTreeViewNode node = (JavascriptTreeViewNode) iterChildren.next();
			unExpandNodes(node);
		}
		
		//reselect values
		for (Iterator iterChildren = this.treeView.getChildren().iterator(); iterChildren.hasNext();)
		{
			JavascriptTreeViewNode node = (JavascriptTreeViewNode) iterChildren.next();
			synchronizeSelection(values, node);
		}
	}
	
	/**
	 * Left empty because handleParams and handleNoParams set the value directly.
	 */
	public void updateValue()
	{
		
	}
	
	public IWritable render() throws RenderException
	{
		// nothing to render
		if( isHidden() )
			return null;
		
		CtlTreeViewWriter tvw = new CtlTreeViewWriter();

		//register treeView if there is child
		if( (this.treeView.getChildren() != null) && (!this.treeView.getChildren().isEmpty()) )
		{
			// The field registers itself with the navigator only when the tree view has no
			// registered id; otherwise it takes the tree view's id as its user id, which
			// renderNode stamps on every node.
			if( this.treeView.getRegisteredId() == null )
				getNavigator().registerWidget(this);
			else
				this.setUserId(treeView.getRegisteredId());
		}
		
		if( this.includeErrorInfo )
		{
			tvw.add( this.renderErrorInfo() );
		}
		
		//loop on nodes
		for (Iterator iterChildren = this.treeView.getChildren().iterator(); iterChildren.hasNext();)
		{
			JavascriptTreeViewNode node = (JavascriptTreeViewNode) iterChildren.next();
			
			// Calling hasNext right after next tells whether this node is the last sibling, which
			// picks the L or T connector and drops the vertical-line class.
			tvw.addContent( renderNode(node, !iterChildren.hasNext()) );
		}
		
		return tvw;
	}
	
	private IWritable renderNode(JavascriptTreeViewNode node, boolean lastSibling) 
	{
		CtlTreeViewNodeContainerWriter nodeContainerWriter = new CtlTreeViewNodeContainerWriter();
		CtlTreeViewNodeWriter ntw = new CtlTreeViewNodeWriter();
		
		//set WidgetID of node to Tree Widget ID!!
		node.setWidgetId(this.getUserId());
		// Nodes that accept input follow the field's editable flag on every render.
		if( node instanceof CtlInputWidget )
		{
			CtlInputWidget inputWidget = (CtlInputWidget) node;
			inputWidget.setEditable( this.isEditable() );
		}
		
		ntw.setNodeContent((Widget) node);
		if( node.getParent() != null )
			ntw.setNodeContentClass("item");
		else
			ntw.setNodeContentClass("root");
		
		// State-2 nodes get no click handler; the other states toggle through the tree view's
		// custom script when set, otherwise through tvExpandCollapse.
		if( 2 == node.getExpandState() )
		{
			if( lastSibling )
				ntw.setNodeClass("treeNodeL");
			else
				ntw.setNodeClass("treeNodeT");
		}
		else
		{
			//render etch branch
			if(treeView.getCustomExpandCollapse() != null){
				ntw.addAttribute("onclick","javascript:"+this.treeView.getCustomExpandCollapse());
			}
			else {
				ntw.addAttribute("onclick","javascript:tvExpandCollapse(this)");
			}
			if( 0 == node.getExpandState() )
			{
				ntw.setNodeClass("treeNodeCollapsed");
			}
			else if( 1 == node.getExpandState() )
			{
				ntw.setNodeClass("treeNodeExpanded");
			}
		}
		
		if( (node.getChildren() != null) && (!node.getChildren().isEmpty()) )
		{
			CtlTreeViewChildrenContainerWriter ctcw = new CtlTreeViewChildrenContainerWriter();
			// Children of a collapsed node are rendered but hidden, so the client-side toggle can
			// show them without a round trip.
			if( 0 == node.getExpandState() )
				ctcw.setDisplayStyle("display:none");
			if( !lastSibling)
				ctcw.setSiblingClass("treeNodeI");						
			
			//show children nodes
			for(Iterator iterChildren = node.getChildren().iterator(); iterChildren.hasNext();)
			{
				JavascriptTreeViewNode itemNode = (JavascriptTreeViewNode) iterChildren.next();
				ctcw.addNodeContainer( renderNode(itemNode, !iterChildren.hasNext()) );
			}
			
			ntw.setChildrenContainer(ctcw);
		}
		
		nodeContainerWriter.addNode(ntw);
		
		return nodeContainerWriter;
	}

	public boolean isEmpty() 
	{
		Collection values = (Collection) getValue();
		 
		// Counts as empty only when attributeRequired is "yes", as setMandatory sets it; getValue must not be null.
		if ("yes".equals(this.attributeRequired) && values.isEmpty()) 
		{
	    	return true;
		}
		return false;
	}
	
	public void handleParams(Navigator navigator, String[] params)
	{
		// Each param must be the registered id of a tree node; the node's path value is collected
		// and the list replaces the field value.
		Collection returnValues = new ArrayList();
		
		//loop on selected options
		for (int i = 0; i < params.length; i++)
		{
			String strUserId = params[i];

			JavascriptTreeViewNode node = (JavascriptTreeViewNode) getNavigator().getWidget(strUserId);
			String value = (String) node.getValue();
			returnValues.add(value);
		}
		
		this.setValue(returnValues);
	}
	
	protected Collection getTreeValues(Collection children, String path)
	{
		List treeValues = new ArrayList();
		
		try	{
			if(children != null) {
				Iterator itChildren = children.iterator();
				while(itChildren.hasNext()) {
					JavascriptTreeViewNode node = (JavascriptTreeViewNode) itChildren.next();				
					if(node != null) {
						path += node.getValue();
						path += "/";
						if(node.isSelected()) {
							treeValues.add(path);
						}
						Collection subChildren = node.getChildren();
						treeValues.addAll(getTreeValues(subChildren, path));
					}
				}
			}
		}
		catch(Exception e){
			log.error(e);
		}
		return treeValues;
	}
	
	private boolean validateSingle()
	{
		boolean ret = false;
		
		Collection nodeValues = (Collection)getValue();			//treeView nodeValues
		
		// Returns true, meaning invalid, when one choice is required but several values are held;
		// validate then returns false without calling the base validation.
		if ("yes".equals(this.attributeSingle) && (nodeValues.size()>1) ) 
		{
			inform("Un seul choix est possible");
			ret = true;
		}
		return ret;
	}
	
	@Override
	public boolean validate(boolean checkMandatory) 
	{
		// validate single choice
		if (this.validateSingle()) 
		{
			return false;
		}
		return super.validate(checkMandatory);
	}
	
	/**
	 * An editable field with no submitted ids clears its value; a read-only field keeps it.
	 */
	public void handleNoParams(Navigator navigator)
	{
		//selection-removal should removes all selected items
		if( this.isEditable() )
			setValue(new ArrayList());
	}
	
	@Override
	public void setEditable(boolean isEditable)
	{
		// Keeps the tree view's flag in step with the field's, which renderNode reads when it sets
		// editability on input nodes.
		treeView.setEditable(isEditable);
		super.setEditable(isEditable);
	}
	
	@Override
	public void setMandatory(boolean isMandatory)
	{
		treeView.setMandatory(isMandatory);
		// isEmpty checks this flag, so an empty selection counts as empty only for mandatory
		// fields.
		attributeRequired = isMandatory ? "yes" : "";
		super.setMandatory(isMandatory);
	}
	
	public void setErrorInfo(String errorInfo)
	{
		// The message is stored on the tree view only; nothing else in this class reads it.
		treeView.setErrorInfo(errorInfo);
	}
	
}
