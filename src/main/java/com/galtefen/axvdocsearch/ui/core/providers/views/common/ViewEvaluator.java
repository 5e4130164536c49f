/*
 * Turns the documents returned by a search into the rows of a collection view. For each document
 * it builds a ViewModelItem whose cells follow the columns of the provider's view model, matched
 * by name against the search's Column definitions. Cell values are read from the document's custom
 * values, converted by column type into text, images, formatted numbers, dates, bullet lists or
 * links, and then passed through optional hooks of the search extension and of column navigation
 * extensions. The constructor gathers FC plugin URLs and the container family, which
 * setLineHyperLink later uses to build row links. getHtmlToolTip builds HTML tooltips, and button
 * listeners load and initialize extensions only when clicked.
 */
package com.galtefen.axvdocsearch.ui.core.providers.views.common;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Interfaces.ITooltipsSupport;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.INavigationExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension2;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension3;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension2;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension3;
import com.galtefen.axvdocsearch.helpers.ui.SearchExtensionFactory;
import com.galtefen.axvdocsearch.ui.core.document.fields.CtlFormattedBigDecimalImpl;
import com.galtefen.axvdocsearch.ui.core.document.fields.MoreLikeThisField;
import com.galtefen.axvdocsearch.ui.core.document.widgets.CtlBulletList;
import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.HTMLUtils;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdp.ui.core.providers.base.AbstractViewProvider;
import com.galtefen.vdp.ui.framework.Constants;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelColumn;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;
import com.galtefen.vdp.ui.framework.widgets.CtlDate;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;
import com.galtefen.vdp.ui.framework.widgets.CtlHyperLink;
import com.galtefen.vdp.ui.framework.widgets.CtlImage;
import com.galtefen.vdp.ui.framework.widgets.CtlImageButton;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlNavigationHyperLink;
import com.galtefen.vdp.ui.framework.widgets.CtlNavigationImageButton;
import com.galtefen.vdp.ui.framework.widgets.CtlNumber;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Specific default implementation of the view evaluator. This implementation reflects the standard way to display search results.
 */
public class ViewEvaluator {

	
	// Preferences
	/** Maximum text size in tooltips : any text is cut off (and added a '...') after this limit*/
	public static final int TOOLTIP_MAXLENGTH = 1000;
	
	// Log
	/** Logger */
	protected final static Logger log = Logger.getLogger(ViewEvaluator.class);
	
	/** Default navigation image button path */
	protected static final String LINK_IMAGE_PATH = "skins/$skins$/images/mandatory/alias.gif";
	
	/** Reference to the workflow module */
	protected IWorkflowModule iWorkflowModule = null;
	
	/** Reference to the AxvDocSearch search object being displayed */
	protected Search search = null;
	
	/** Reference to the search extension if any */
	protected ISearchExtension searchExtension = null;
	
	/** Reference to the view provider */
	protected AbstractViewProvider abstractViewProvider = null; 
	
	/** Reference to the controller AxvDSSearch bridge */
	protected SearchGroupProvider searchGroupProvider = null;

	/** Columns list defined into the search */
	protected Map<String, Column> mColumn = null;
	
	/** List of documents returned by the search */
	protected Collection<Document> cDocument = null;

	/** FC plugin URLs, keyed by normalized library name */
	protected Map<String, String> mFCPluginUrl = null;
	
	/**
	 * Resource passed to the search extension's afterSelect when a document is picked through the
	 * single-selection button.
	 */
	protected IResource iResouce = null;
	
	/**
	 * Set once by the constructor when the root navigator's container family is EASYSITE; only
	 * then may a row link be replaced by an FC plugin URL.
	 */
	protected boolean isEsaysite = false;
	
	/**
	 * Stores the collaborators, then derives mFCPluginUrl and isEsaysite from the search
	 * parameters and the root navigator. It calls search.getmParameters() and
	 * Navigator.getNavigator() directly, so search must be non-null and a navigator must exist
	 * when the object is built.
	 */
	public ViewEvaluator(IWorkflowModule iWorkflowModule, SearchGroupProvider searchGroupProvider, AbstractViewProvider abstractViewProvider, Search search, ISearchExtension searchExtension, IResource iResouce, Map<String, Column> mColumn, Collection<Document> cDocument) {
		this.search = search;
		this.searchExtension = searchExtension;
		this.abstractViewProvider = abstractViewProvider;
		this.searchGroupProvider = searchGroupProvider;
		this.mColumn = mColumn;
		this.cDocument = cDocument;
		this.iWorkflowModule = iWorkflowModule;
		this.iResouce = iResouce;
		
		// collect the FC plugin URLs from the search parameters
		mFCPluginUrl = new HashMap<String, String>();
		// A null or empty parameter map leaves mFCPluginUrl empty, which turns off the FC plugin
		// link replacement in setLineHyperLink.
		Map<String, Object> mParameters = search.getmParameters();
		if (mParameters!=null && !mParameters.isEmpty()) {
			for (String parameter : mParameters.keySet()) {
				// The key suffix after the prefix becomes the map key; for example
				// "FC_PLUGIN_URL_FOR_mylib" is stored under "mylib". That matches the lower-cased,
				// space-free library name computed in setLineHyperLink. Each value is cast to
				// String, so a non-String value would fail the constructor.
				if (parameter.startsWith("FC_PLUGIN_URL_FOR_")) {
					String normLibraryName = parameter.substring("FC_PLUGIN_URL_FOR_".length());
					mFCPluginUrl.put(normLibraryName, (String)mParameters.get(parameter));
				}
			}
		}
		
		// FC Plugin
		Constants.ContainerFamily family = com.galtefen.vdp.ui.framework.foundation.Navigator.getNavigator().getRootNavigator().getContainerFamily();
		// The family is checked once here, not for each line.
		if (family==Constants.ContainerFamily.EASYSITE) {
			isEsaysite = true;
		}
	}
	
	/**
	 * Computes the list of AbstractCollectionViewModel lines 
	 * 
	 * @return the lines of the view filled
	 */
	@SuppressWarnings("unchecked")
	public Collection<ViewModelItem> computeViewLines() {
		
		// Lines are added in the iteration order of cDocument. A document whose processing throws
		// is logged and leaves no line, so the result can hold fewer lines than there are
		// documents.
		Collection<ViewModelItem> cLine = new ArrayList<ViewModelItem>();
		
		try {
			// Process each vdocsdk document to display the search
			for (Document document : cDocument) {
				try {
					ViewModelItem line = new ViewModelItem();
					
					// Line key
					line.setKey(document);
					
					// Line hyperlink
					if (search.isLinkable()) {
						// Row-level link, set before any cell is built; it is independent of the
						// per-column hyperlinks made further down.
						setLineHyperLink(document, line);
					}	
					
					// In case of single selection, add an image button that selects the document
					if (search.isSelectable(abstractViewProvider.getContext(), searchExtension) && search.getSelectableType().equals("single")) {
						
						// The document is stored as the button's parameter so the listener can
						// read it back from the event source. One listener instance is made per
						// row.
						CtlNavigationImageButton ctlNavigationImageButton = new CtlNavigationImageButton("plus");
						
						ctlNavigationImageButton.setParam(document);
												
						ctlNavigationImageButton.addActionListener(new ActionListener() {
							public void onClick(ActionEvent actionevent) {
								// A working extension instance is fetched on each click and is
								// initialized and uninitialized around the afterSelect call. This
								// keeps it separate from the searchExtension field used while the
								// view is built.
								ISearchExtension searchExtensionLocal = SearchExtensionFactory.getWorkingSearchExtension(search);
								try {
									Map<String, Object> searchExtensionParameters = RequestHelper.getRequestParameters(searchGroupProvider,abstractViewProvider.getContext(), search.getmParameters());
									
									// Resource-aware extensions also receive the resource and
									// controller of the included sheet, so searchGroupProvider
									// must be non-null on this path. Other extensions get only the
									// request parameters, the user and the search.
									if (searchExtensionLocal instanceof IResourceSearchExtension) {
										IResource resource = searchGroupProvider.getIncludedSheet().getResource();
										IResourceController resourceController = searchGroupProvider.getIncludedSheet().getResourceController();
										((IResourceSearchExtension)searchExtensionLocal).initialize(searchExtensionParameters, iWorkflowModule.getLoggedOnUser(), search, resource, resourceController);
									} else {
										searchExtensionLocal.initialize(searchExtensionParameters, iWorkflowModule.getLoggedOnUser(), search);
									}
									CtlNavigationImageButton ctlNavigationImageButton = (CtlNavigationImageButton)actionevent.getSource();
									Document document = (Document)ctlNavigationImageButton.getParam();
									searchExtensionLocal.afterSelect(document, iResouce);
									if (searchGroupProvider != null) {
										CtlButton closeButton = (CtlButton)searchGroupProvider.getFormBridge().getSheetButton("saveandclose");
										// After the selection, a click on the sheet's
										// "saveandclose" button is queued so the form saves and
										// closes. It is skipped when there is no group provider.
										abstractViewProvider.getNavigator().enqueue2(new ActionEvent(closeButton, 1));
									}
								}catch (Exception e) {log.error(e);}
								finally {
									// Runs even when initialize or afterSelect throws. Errors are
									// only logged, so a failed selection still uninitializes the
									// extension and does not close the sheet.
									searchExtensionLocal.uninitialize();
								}
							}
						});

						line.setValue("selection", ctlNavigationImageButton);
					}
										
					// Reuse tool tip
					CtlHtml ctlHtmlToolTip = null;
					// Keeps the view-level tooltip for the document so it can be restored after a
					// column-specific tooltip has been used for one cell.
					CtlHtml ctldocumentHtmlToolTip = null;
					if (!search.getView().getCToolTip().isEmpty()) {
						ctlHtmlToolTip = this.getHtmlToolTip(document, search.getView());
						ctldocumentHtmlToolTip = ctlHtmlToolTip;
					}
					
					// Process each model view columns associated to the document
					int countColumn = 0;
					// Cells are filled in the model's column order. countColumn is the position in
					// that order and is used only to mark the first column as the link column.
					for (Object viewModelColumnObject : ((AbstractCollectionViewModel)abstractViewProvider.getModel()).getColumns()) {
						Object value = null;
						ViewModelColumn columnModel = (ViewModelColumn)viewModelColumnObject;

						// Get the cell value depending on the column type
						Column column = this.mColumn.get(columnModel.getName());
						// A model column with no matching Column definition is handled as one of
						// the special columns below (SCORE or MORELIKETHIS); any other name gets
						// no cell value.
						if (column != null) {
							
							// Column specific tool tip
							if (!column.getCToolTip().isEmpty()) {
								// A column with its own tooltip fields overrides the
								// document-level tooltip for this cell only.
								ctlHtmlToolTip = getHtmlToolTip(document, column);
							}
							
							// Retrieve the tool tip from the ISearchExtension3 instance if implemented
							if (searchExtension instanceof ISearchExtension3) {
								ISearchExtension3 searchExtension3 = (ISearchExtension3)searchExtension;
								// The extension gets the current tooltip text, or null when there
								// is none. A non-empty result replaces the tooltip, and an empty
								// one keeps it.
								String text = searchExtension3.prepareTooltip(document, this.search.getView(), column, ctlHtmlToolTip != null ? ctlHtmlToolTip.getText() : null);
								if (!StringUtils.isEmpty(text)) {
									ctlHtmlToolTip = new CtlHtml(text);
								}
							}
							
							// Set the tool tip
							if (ctlHtmlToolTip != null) {
								// The restore happens only when a tooltip was set. The next column
								// therefore starts again from the document-level tooltip, or from
								// null when the view defines none.
								line.setTooltipValue(columnModel.getName(), ctlHtmlToolTip);
								ctlHtmlToolTip = ctldocumentHtmlToolTip;
							}
							
							if (countColumn==0) {
								// This runs for every document, but it sets the same flag on the
								// shared column model each time.
								columnModel.setHasLink(true);
							}
							if (columnModel.getName().equals("REFERENCE")) { // Reference
								value = document.getReference();
							} else if (columnModel.getName().equals("TITLE")) { // Document TITLE, used in search widget
								value = document.getTitle();
							} else if (document.getMCustomValues().get(columnModel.getName()) !=null ) {
								if (columnModel.getType() == 0) { // Handles String values
									if (column.getType() == 0) { // For classical strings
										if (document.getMCustomValues().get(columnModel.getName()) instanceof String) {
											value = document.getMCustomValues().get(columnModel.getName());
										} else {
											value = document.getMCustomValues().get(columnModel.getName());
										}
									} else if (column.getType() == 10) { // For images
										// Both branches build a CtlImage from the string; only
										// absolute http: or https: URLs are also set as the image
										// URL. A non-String value here would throw and drop the
										// whole line through the per-document catch.
										String imageURL = (String)document.getMCustomValues().get(columnModel.getName());
										
										// Image
										if (!imageURL.startsWith("http:") && !imageURL.startsWith("https:")) {
											value = new CtlImage(imageURL);
										} else {
											value = new CtlImage(imageURL);
											((CtlImage)value).setUrl(imageURL);
										}
									} 
								} else if (columnModel.getType() == -1) { // Handles boolean values
									if (column.getType() == 4) { // For booleans
										// The value is cast to Boolean and shown as the localized
										// text of LG_YES or LG_NO.
										if ((Boolean)document.getMCustomValues().get(columnModel.getName())) {
											value = new CtlLocalizedText("LG_YES").getText();
										} else {
											value = new CtlLocalizedText("LG_NO").getText();
										}
									}
								} else if (columnModel.getType() == 2) { // Handles date values
									Object date = document.getMCustomValues().get(columnModel.getName());
									if (date instanceof Date) {
										// Only Date values are converted, to a Timestamp with the
										// same milliseconds. Values of any other type leave the
										// cell to the default value.
										value = new Timestamp(((Date)date).getTime());
									}
								} else if (columnModel.getType() == 5) {
									// Number with format
									Object numberValue = document.getMCustomValues().get(columnModel.getName());
									if (numberValue instanceof BigDecimal) {
										// The format "0.##" is used unless the column defines a
										// non-empty format. Only BigDecimal values are formatted.
										String format = "0.##";
										if(column.getFormat()!=null && !"".equals(column.getFormat()))
											format = column.getFormat();
										value = new CtlFormattedBigDecimalImpl((BigDecimal)numberValue,format);
									}
								} else if (columnModel.getType() == 3) { // Lists
									if (column.getType() == 3) { // File list
										if (document.getMCustomValues().get(columnModel.getName()) instanceof String) {
											CtlBulletList ctlBulletList = new CtlBulletList();
											String files = (String)document.getMCustomValues().get(columnModel.getName());
											// A file list is a "|"-separated string of entries.
											// Each entry is split into fields: the first is the
											// link text, the third is the URL, and an optional
											// fourth is a reference. Empty entries are skipped,
											// and entries with fewer than three fields are logged.
											String[] t1 = files.split("\\|");
											for (int i = 0 ; i < t1.length ; i++) {
												String fileParameters = t1[i];
												
												if (!StringUtils.isEmpty(fileParameters)) {
													String[] t2 = fileParameters.split("\\¤");
													if (t2 != null && t2.length >= 3) {
														// The id uses the entry's position in the split
														// array, so ids stay distinct within the cell even
														// when empty entries are skipped.
														CtlNavigationHyperLink nav01 = new CtlNavigationHyperLink("file_"+i, new CtlText(t2[0]));
														String url = "";
														
														// Link created from reference
														if (!StringUtils.isEmpty(this.search.getLinkController()) && t2.length == 4 && !StringUtils.isEmpty(t2[3])) {
															url = document.buildLinkControllerHyperLink(search, t2[3]);
														} else {
															// Link created from the links
															url = t2[2];
															
															if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("mailto") && !url.toLowerCase().startsWith("file")) {
																String URLBeginning = this.abstractViewProvider.getNavigator().getExecutionContext().getRequest().getScheme() + "://" + 
				       		    					   					  abstractViewProvider.getNavigator().getExecutionContext().getRequest().getServerName() + 
				       		    					   					  (80 != abstractViewProvider.getNavigator().getExecutionContext().getRequest().getServerPort() ? ":" + abstractViewProvider.getNavigator().getExecutionContext().getRequest().getServerPort() : "") +
				       		    					   					  abstractViewProvider.getNavigator().getExecutionContext().getRequest().getContextPath();
																url = URLBeginning + "/" + url;
															}
														}
														
														nav01.setUrl(url);
														nav01.setTarget("_blank");
														
														StringWriter writerNav = new StringWriter();
														// Each link is rendered to HTML text at once and
														// wrapped in a list item, so the bullet list holds
														// markup strings rather than widgets.
														nav01.render().write(writerNav);
														ctlBulletList.addContent("<li class=\"text-list\">"+writerNav.toString()+"</li>");
													} else { // Bad information to create the hyper link
														log.error("Error in parsing file (wrong information count) : "+document.getReference()+" - Link : "+fileParameters);
													}
												}
											}
											
											value = ctlBulletList;
										}
									} else if (column.getType() == 0) { // For classical string list
										CtlBulletList ctlBulletList = new CtlBulletList();
										// A plain string list is split on "|" and each element is
										// passed through HTMLUtils.getHTMLString before being
										// wrapped in a list item. The value is cast to String
										// without a type check.
										String elements = (String)document.getMCustomValues().get(columnModel.getName());
										String[] tElement = elements.split("\\|");
										for (String element : tElement) {
											ctlBulletList.addContent("<li class=\"text-list\">"+ HTMLUtils.getHTMLString(element) +"</li>");
										}
										value = ctlBulletList;
									}
								}
							}

							// Do something with the value - hyper link from the Column object
							if (value!=null) {
								
								// Create the hyper link if the column object contains the hyperlink parameter
								if ((value instanceof String) && column.getHyperLink()!=null && !"".equals(column.getHyperLink().trim())) {
									// Only String values are linked. The URL comes from another
									// custom value of the document, named by the column's
									// hyperlink setting, with the optional prefix added in front.
									// When that URL is missing or blank, the link is discarded and
									// the plain string is kept.
									CtlHyperLink ctlHyperLink = new CtlHyperLink(column.getName()+"_link",new CtlText((String)value));
									
									String hyperLinkURL = (String)document.getMCustomValues().get(column.getHyperLink());
									if(hyperLinkURL !=null && !"".equals(hyperLinkURL.trim())){
										if(column.getHyperLinkPrefix()!=null && !"".equals(column.getHyperLinkPrefix().trim()))
											hyperLinkURL = column.getHyperLinkPrefix()+hyperLinkURL;
										ctlHyperLink.setUrl(hyperLinkURL);
										
										// Link target
										if (!StringUtils.isEmpty(search.getView().getLinksTarget())) {
											// The view's link target is applied only when it is
											// non-empty, so the link's own default target
											// otherwise stays in place.
											ctlHyperLink.setTarget(search.getView().getLinksTarget());
										}
										
										value = ctlHyperLink;
									}
									
								}
								
								// Customize view control
								if (searchExtension instanceof ISearchExtension2) {
									// Two hooks run in sequence, the column-only one first and the
									// document-aware one second, and each sees the output of the
									// previous step. A null result keeps the current value. An
									// exception is logged and keeps whatever value was reached
									// before it.
									try {
										ISearchExtension2 searchExtension2 = (ISearchExtension2)searchExtension;
										Object customizedValue = searchExtension2.customizeViewColumnControl(column, value); 
										if (customizedValue!=null) {
											value = customizedValue; 
										}
										customizedValue = searchExtension2.customizeViewColumnControl(document, column, value);
										if (customizedValue!=null) {
											value = customizedValue; 
										}
									} catch (Exception ex) {
										log.error(ex);
									}
								}
								
								// Handle the column extensions
								INavigationExtension collumnNavigationExtension = column.getINavigationExtensionObject(RequestHelper.getRequestParameters(this.searchGroupProvider,abstractViewProvider.getContext(), column.getMParameters()), this.iWorkflowModule.getLoggedOnUser(), search);
								if (collumnNavigationExtension != null && collumnNavigationExtension.isDisplayed(document)) {
									CtlContainer container = new CtlContainer();
									// Writable widgets, strings, Floats and Dates (Timestamps
									// included) are placed in the container; values of any other
									// type are not added, and only the button is shown.
									if (value instanceof IWritable) {
										container.add((IWritable)value);
									} else if (value instanceof String) {
										container.add((String)value);
									
									} else if (value instanceof Float) {
										CtlNumber ctlNumber = new CtlNumber();
										ctlNumber.setEditable(false);
										ctlNumber.setFloatValue(((Float)value).floatValue());
										container.add(ctlNumber);
									} else if (value instanceof Date) {
										CtlDate ctlDate = new CtlDate();
										ctlDate.setEditable(false);
										ctlDate.setDate((Date)value);
										container.add(ctlDate);
									}
									
									// A LINK_IMAGE_PATH entry in the column parameters overrides
									// the default image path of the button.
									String image = (String)column.getMParameters().get("LINK_IMAGE_PATH");
									if (StringUtils.isEmpty(image))  {
										image = LINK_IMAGE_PATH;
									}
									CtlImageButton link = new CtlImageButton("navigate", image);
									// The listener keeps the column, the document and its own copy
									// of the request parameters. The extension is created only
									// when the button is clicked.
									link.addActionListener(new INavigationExtensionListener(column, document, RequestHelper.getRequestParameters(this.searchGroupProvider,abstractViewProvider.getContext(), column.getMParameters())));
									container.add(link);
									value = container;
								}
								
								// eventually shorten String values
								if ((value!=null) && (value instanceof String) && (column.getMaxTextSize()!=null)) {
									String valueString = ((String)value);
									if (valueString.length() > column.getMaxTextSize().intValue()) {
										value = valueString.substring(0, column.getMaxTextSize().intValue())+ " ...";
									}
								}
								
								line.setValue(columnModel.getName(), value);
							} else {
								
								// Only model type 0 has a default (an empty string); every other
								// type gets null from the map.
								line.setValue(columnModel.getName(), defaultValues.get(columnModel.getType()));
								 
							}
						} else {
							// Special columns
							if ("SCORE".equals(columnModel.getName())) {
								// The score cell is filled only when the view shows scores;
								// otherwise that column gets no value for the line.
								if (search.getView() != null && search.getView().isShowScore()) {
									Double scoreValue = null;
									
									if (search.getView().getScoreMode().equals("absolute")) {
										// Absolute mode scales the raw score by 1000; for example,
										// 0.0123 gives 12.3.
										scoreValue = new Double(document.getScore() * 1000);
									} else if (search.getView().getScoreMode().equals("relative")) {
										try {
											float initialScore = document.getScore();
											float maxScore = document.getMaxScore();
											// Relative mode divides by the document's max score
											// and scales to a percentage below 100; for example, a
											// score of 0.5 with a max of 2.0 gives 0.5*0.99/2*100
											// = 24.75.
											float relativeScore = (float)(initialScore*0.99/maxScore);
											scoreValue = new Double(relativeScore*100);
										} catch (Exception ex) {
											log.error(ex);
										}
									}
									
									if (scoreValue != null) {
										value = new Float(scoreValue.floatValue());
									}
									
									line.setValue(columnModel.getName(), value);
								}
							} else if ("MORELIKETHIS".equals(columnModel.getName())) {
								// The cell holds a field for the search name and the document,
								// with a localized title from the workflow module.
								MoreLikeThisField moreLinkThisField = new MoreLikeThisField(search.getName(), document);
								moreLinkThisField.setTitle(iWorkflowModule.getStaticString("LG_AXVDOCSEARCH_MORELIKETHIS_DESCRIPTION"));

								line.setValue("MORELIKETHIS", moreLinkThisField);
							}
						}
						
						countColumn++;
					}

					// customization
					if (this.searchExtension instanceof IResourceSearchExtension2) {
						((IResourceSearchExtension2)searchExtension).customizeViewModelItem(line, document);
					}
					
					// add the document
					cLine.add(line);
					
					document = null;
				
				} catch (Exception ex) {
					// An exception from any step for this document is logged and drops only its
					// line; the loop continues with the next document.
					log.error("Error in ViewEvaluator computeViewLines method for document '"+document.getReference()+"'", ex);
				} finally {
					// release all Column extensions
					for (Object viewModelColumnObject : ((AbstractCollectionViewModel)abstractViewProvider.getModel()).getColumns()) {
						Object value = null;
						ViewModelColumn columnModel = (ViewModelColumn)viewModelColumnObject;
	
						// Get the column definition
						Column column = this.mColumn.get(columnModel.getName());
						if ((column != null) && (column.getINavigationExtensionObject() != null)) {
							column.getINavigationExtensionObject().uninitialize();
						}
					}
				}
			}
		} catch (Exception ex) {
			// Catches failures outside the per-document handling, such as a failure while
			// iterating cDocument; lines built so far are still returned.
			log.error(ex);
		}
		
		// When no line was produced, a resource extension of the third kind may supply the widget
		// that the view shows in place of the empty list.
		if (this.searchExtension instanceof IResourceSearchExtension3 && cLine.isEmpty()) {
			Widget emptyViewWidget = ((IResourceSearchExtension3)this.searchExtension).getEmptyViewWidget();
			this.abstractViewProvider.getView().setNoElementMessage(emptyViewWidget);
		}
		
		return cLine;

	}
	
	/**
	 * Fallback cell values keyed by view model column type, used when a column has a definition
	 * but no usable value. The map cannot be modified after the static initializer.
	 */
	private static Map<Integer, Object> defaultValues;
	static {
		Map<Integer, Object> initDefaultValues = new HashMap<Integer, Object>();
		initDefaultValues.put(0,  "");
		
		defaultValues = Collections.unmodifiableMap(initDefaultValues);
	}
	
	
	/**
	 * Sets the hyperlink and its target on the given line.
	 * 
	 * @param document
	 * @param line
	 */
	private void setLineHyperLink(Document document, ViewModelItem line) {
		// The document builds the link from the search; a null or blank link leaves the line
		// without a URL or target.
		String hyperLink = document.getHyperLink(this.search); 
		if (hyperLink != null && !"".equals(hyperLink.trim())) {
			
			// FCPlugin
			String URLBeginning = null;
			
			// prefix with the server name
			if (!hyperLink.toLowerCase().startsWith("http") && !hyperLink.toLowerCase().startsWith("mailto") && !hyperLink.toLowerCase().startsWith("file")) {
				InternalExecutionContext.IRequest request = this.abstractViewProvider.getNavigator().getExecutionContext().getRequest();
				
				URLBeginning = request.getScheme() + "://" + request.getServerName() + 
							   (80 != request.getServerPort() ? ":" + request.getServerPort() : "") +
							    request.getContextPath();
				hyperLink = URLBeginning + "/" + hyperLink;
			}
			
			// Setting line hyperlink
			line.setLinkUrl(hyperLink);
			// The target is taken from the view whether or not it is empty.
			line.setLinkTarget(this.search.getView().getLinksTarget());
			
			// FC Plugin
			if (isEsaysite && document.getMCustomValues().containsKey("LIBRARYNAME") && mFCPluginUrl != null && !mFCPluginUrl.isEmpty()) {
				String libraryName = (String)document.getMCustomValues().get("LIBRARYNAME");
				if (StringUtils.isNotEmpty(libraryName)) {
					// The name is lower-cased and its spaces removed to match the constructor's
					// keys; for example, "My Lib" looks up "mylib".
					String normLibraryName = StringUtils.replaceAll(StringUtils.toLowerCase(libraryName), " ", "");
					String fcPluginUrl = this.mFCPluginUrl.get(normLibraryName);
					if (fcPluginUrl == null) {
						// With no plugin URL for this library, the line keeps the link set above.
						return;
					}
					// Each "$id" in the plugin URL is replaced by the document id before the URL
					// is appended to the server prefix.
					fcPluginUrl = StringUtils.replaceAll(fcPluginUrl, "$id", document.getId());
					
					// URLBeginning is set above only when the original link was relative. When the
					// link was already absolute, the server prefix is built here.
					if (URLBeginning == null) {
						InternalExecutionContext.IRequest request = this.abstractViewProvider.getNavigator().getExecutionContext().getRequest();
						URLBeginning = request.getScheme() + "://" + request.getServerName() + 
									   (80 != request.getServerPort() ? ":" + request.getServerPort() : "") +
									    request.getContextPath();
					}
					// The plugin URL is appended directly, with no "/" inserted, unlike the
					// relative-link case above.
					hyperLink = URLBeginning + fcPluginUrl;
					
					// Setting url plugin document : FC SEARCH
					line.setLinkUrl(hyperLink);
				}
			}
		
		}
	}
	
	/**
	 * Get the tooltip html widget for the given ITooltipsSupport instance.
	 * 
	 * @param document
	 * @param tooltips
	 * @return the tooltip 
	 */
	protected CtlHtml getHtmlToolTip(Document document, ITooltipsSupport tooltips) {
		
		// Prefix key to get internationalized label for each document property (start with the associated search name prefixed with the suffix '_')
		String labelStartKey = "LG_XtendedSearch_"+this.search.getName()+"_"; 
		
		// Just returns an empty tooltip if no html is defined
		CtlHtml ctlHtml = new CtlHtml("");
		
		try {
			StringBuilder htmlToolTipBody = new StringBuilder();
			// Each listed property with a non-empty value adds one line. When labels are enabled,
			// the line starts with a bold label looked up under "LG_XtendedSearch_<search
			// name>_<property>".
			for (String toolTip : tooltips.getCToolTip()) {
				if (document.getMCustomValues().get(toolTip) != null) {
					String toolTipAsString = document.getMCustomValues().get(toolTip).toString(); 
					if (!StringUtils.isEmpty(toolTipAsString)) {

						// Manages the enableToolTipLabel flag in tooltip support
						if (this.search.getView().isEnableToolTipsLabel()) {
							htmlToolTipBody.append("<b>");
							htmlToolTipBody.append(this.searchGroupProvider.getStaticString(labelStartKey+toolTip)).append(" : ");
							htmlToolTipBody.append("</b>");
						}
						
						// Cut off overly long values
						if (toolTipAsString.length() > TOOLTIP_MAXLENGTH) {
							// For example, a 1500-character value keeps its first 1000 characters
							// followed by "...".
							toolTipAsString = toolTipAsString.substring(0, TOOLTIP_MAXLENGTH) + "...";
						}
						
						htmlToolTipBody.append(HTMLUtils.getHTMLString(toolTipAsString)).append("<br/>");
					}
				}
			}
			// With no non-empty property, the empty CtlHtml is returned rather than null, so
			// callers still set it as a tooltip.
			if (htmlToolTipBody.length() > 0) {
				ctlHtml = new CtlHtml(htmlToolTipBody.toString());
			}
		
		} catch (Exception e) {
			// Any failure is logged and the empty tooltip, or one built before the failure, is
			// returned.
			log.error(e);
		}
		
		return ctlHtml;
	}
	
	/**
	 * Click handler for a column's navigation button. It is an inner class and uses the enclosing
	 * evaluator's workflow module and search.
	 */
	public class INavigationExtensionListener implements ActionListener {
		
		private Column column = null;
		private Document document = null;
		private Map<String, Object> parameters = null;

		public INavigationExtensionListener(Column column, Document document, Map<String, Object> parameters) {
			this.column = column;
			this.document = document;
			this.parameters = parameters;
		}
		
		@SuppressWarnings("unchecked")
		public void onClick(ActionEvent actionevent) {
			INavigationExtension navigationExtension = null;
			try {
				// The extension class named by the column is loaded by name and built through its
				// public no-argument constructor on each click. A fresh instance is initialized
				// with the stored parameters, navigates to the stored document, and is
				// uninitialized in the finally block.
				Class c = Class.forName(this.column.getINavigationExtension());
				Constructor constructor = c.getConstructor((Class[])null);
				navigationExtension = (INavigationExtension)constructor.newInstance((Object[])null);
				navigationExtension.initialize(this.parameters, iWorkflowModule.getLoggedOnUser(), search);
				navigationExtension.navigate(this.document);
			} catch (Exception e) { 
				// Errors go to the navigator for display and are also logged.
				Navigator.getNavigator().processErrors(e);
				log.error(e); 
			} finally {
				// The null check covers failures before an instance exists, such as an unknown
				// class name or a missing constructor.
				if (navigationExtension != null) {
					navigationExtension.uninitialize();
				}
			}
		}
	}

}
