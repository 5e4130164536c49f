/*
 * Read-only widget that renders a fixed numeric value as text, through a DecimalFormat built from
 * a pattern and the symbols of the portal's default language. Subclasses supply the ordering by
 * implementing compareTo.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdocportal.translation.services.TranslationServiceAccess;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class CtlFormattedNumber<T extends Number> extends Widget implements Comparable<CtlFormattedNumber<T>>
{

    private static final long serialVersionUID = 1L;

    private static Logger LOG = Logger.getLogger( CtlFormattedNumber.class );

    private final T value;

    private final DecimalFormat format;

    public CtlFormattedNumber( T value, String pattern )
    {
        super();
        this.value = value;
        this.format = new DecimalFormat( pattern, DecimalFormatSymbols.getInstance( new Locale( TranslationServiceAccess.getDefaultLanguage() ) ) );
        // Makes parse calls on the format exposed by getFormat return BigDecimal instead of Long
        // or Double, which keeps precision for callers that parse; formatting in render is
        // unaffected.
        this.format.setParseBigDecimal( true );
    }

    public T getValue()
    {
        return this.value;
    }

    public DecimalFormat getFormat()
    {
        return this.format;
    }

    @Override
    public IWritable render() throws RenderException
    {
        // Formatting runs on every render; with pattern "#,##0.00" and English symbols, a value of
        // 1234.5 renders as "1,234.50".
        return new CtlText( this.format.format( this.value ) );
    }
}
