/*
 * Localized label that can gain a delete button. With no delete listeners it renders as plain
 * localized text. Once at least one listener is registered, it renders a container holding a
 * separate text with the same identifier, a non-breaking space and the delete image button.
 * Listeners are kept both on the button, which fires them, and in a list that render uses only to
 * choose between the two forms.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.layouts.FreeLayout;
import com.galtefen.vdp.ui.framework.runtime.Container;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;
import com.galtefen.vdp.ui.framework.widgets.CtlImageButton;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

import java.util.ArrayList;
import java.util.List;

public class CustomTagLabel extends CtlLocalizedText
{

    protected Container container = null;
    protected CtlLocalizedText internalText = null;
    /**
     * Mirrors the listeners registered on deleteButton; render checks only whether it is empty.
     */
    protected List<ActionListener> deleteListener = null;
    protected CtlImageButton deleteButton = null;

    public CustomTagLabel( String i18nIdentifier )
    {
        super( i18nIdentifier );
        container = new Container( new FreeLayout() );
        deleteListener = new ArrayList<ActionListener>();
        deleteButton = new CtlImageButton( "delete", "skins/$skins$/images/mandatory/button_delete.gif" );
        internalText = new CtlLocalizedText( i18nIdentifier );
        container.add( internalText );
        container.add( new CtlHtml( "&nbsp;" ) );
        container.add( deleteButton );
    }

    public boolean addDeleteListener( ActionListener actionListener )
    {
        deleteButton.addActionListener( actionListener );
        // Adding any listener switches render to the container form; the return value is the
        // list's add result.
        return deleteListener.add( actionListener );
    }

    public boolean removeDeleteListener( ActionListener actionListener )
    {
        deleteButton.removeActionListener( actionListener );
        // The container form stays until every registered listener is removed; the list drops one
        // occurrence per call and returns false if the listener was never added.
        return deleteListener.remove( actionListener );
    }

    @Override
    public IWritable render() throws RenderException
    {
        if( deleteListener.isEmpty() )
        {
            return super.render();
        }
        else
        {
            return container.render();
        }
    }
}
