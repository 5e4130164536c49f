/*
 * Document field that renders a "more like this" panel for one document by filling the
 * MoreLikeThisField.htm template. The template receives the document's id and index name, the
 * search name, a title, two localized strings and a controller URL under the request context path.
 * The init, updateControl and updateValue hooks do nothing and isEmpty always reports false, so
 * the field holds no value of its own. The widget identifier is registered with the navigator on
 * the first render and reused afterwards.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.template.TemplateFactory;
import com.galtefen.vdp.ui.framework.template.TemplateWriter;

import org.w3c.dom.Element;

public class MoreLikeThisField extends BaseField
{

    protected String widgetUniqueIdentifier = null;
    /**
     * Empty until setTitle is called; render reads it each time, so setTitle must run before
     * render for the title to appear.
     */
    protected String title = "";
    protected Document document = null;
    protected String searchName = "";

    /**
     * Constructor
     * 
     */
    public MoreLikeThisField( String searchName, Document document )
    {
        super();
        this.searchName = searchName;
        this.document = document;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtefen.vdoc.sdk.beans.Bean#init(org.w3c.dom.Element)
     */
    public void init( Element element )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtefen.vdoc.sdk.document.fields.base.BaseField#updateControl()
     */
    public void updateControl()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtefen.vdoc.sdk.document.fields.base.BaseField#updateValue()
     */
    public void updateValue()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtefen.vdoc.sdk.document.fields.base.BaseField#isEmpty()
     */
    public boolean isEmpty()
    {
        // Always false, so callers never treat this field as empty, even though it carries no
        // value.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtefen.vdoc.sdk.document.fields.base.BaseField#render()
     */
    public IWritable render() throws RenderException
    {
        TemplateFactory.clearCache();
        TemplateWriter tw = getTemplateWriter( "MoreLikeThisField.htm" );
        tw.setEntry( "__uniqueidentifier", getWidgetUniqueIdentifier() );
        tw.setEntry( "contextPath", getNavigator().getExecutionContext().getRequest().getContextPath() );
        tw.setEntry( "title", title );
        // The constructor accepts null, but render dereferences document here, so a null document
        // fails with a NullPointerException.
        tw.setEntry( "documentId", document.getId() );
        tw.setEntry( "documentLinkedIndexName", document.getIndexName() );
        tw.setEntry( "searchName", searchName );
        tw.setEntry( "tagsTitle", getStaticString( "LG_AXVDOCSEARCH_MORELIKETHIS_TAGSTITLE" ) );
        tw.setEntry( "noResult", getStaticString( "LG_AXVDOCSEARCH_MORELIKETHIS_NORESULT" ) );
        // Uses the same context path as the contextPath entry, with the controller's fully
        // qualified class name in the Controller parameter; a context path of "/portal" gives
        // "/portal/navigation?Controller=com.galtefen...MoreLikeThisController".
        tw.setEntry( "controllerURL", getNavigator().getExecutionContext().getRequest().getContextPath() + "/navigation?Controller=com.galtefen.axvdocsearch.ui.core.controllers.MoreLikeThisController" );
        return tw;
    }

    protected String getWidgetUniqueIdentifier()
    {
        // The field registers with the navigator only once; later calls return the cached id, so
        // __uniqueidentifier stays the same across renders.
        if( widgetUniqueIdentifier == null )
        {
            widgetUniqueIdentifier = getNavigator().registerWidget( this );
        }
        return widgetUniqueIdentifier;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle( String title )
    {
        this.title = title;
    }
}
