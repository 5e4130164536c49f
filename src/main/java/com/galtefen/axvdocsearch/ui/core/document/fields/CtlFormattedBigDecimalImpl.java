/*
 * BigDecimal variant of the formatted number widget; ordering uses BigDecimal.compareTo, so 2.0
 * and 2.00 compare as equal although they differ in scale.
 */
package com.galtefen.axvdocsearch.ui.core.document.fields;

import java.math.BigDecimal;

public class CtlFormattedBigDecimalImpl extends CtlFormattedNumber<BigDecimal>
{

    private static final long serialVersionUID = 1L;

    public CtlFormattedBigDecimalImpl( BigDecimal value, String pattern )
    {
        super( value, pattern );
    }

    @Override
    public int compareTo( CtlFormattedNumber<BigDecimal> o )
    {
        return getValue().compareTo( o.getValue() );
    }
}
