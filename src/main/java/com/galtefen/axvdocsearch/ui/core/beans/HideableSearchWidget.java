/*
 * Pairs a widget whose visibility is toggled with an optional input field, so that hiding the
 * widget through setHidden also clears the field's value. The one-argument constructor leaves the
 * field null, so hiding then changes visibility only.
 */
package com.galtefen.axvdocsearch.ui.core.beans;

import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class HideableSearchWidget {

    protected Widget hideable = null;

    protected AbstractField field = null;

    public HideableSearchWidget(Widget hideable) {
        this.hideable = hideable;
    }

    public HideableSearchWidget(Widget hideable, AbstractField field) {
        this.hideable = hideable;
        this.field = field;
    }

    /**
     * The widget must be non-null. Showing the widget never restores a value that was cleared; it
     * only makes the widget visible again.
     */
    public void setHidden(boolean isHidden) {
        this.hideable.setHidden(isHidden);
        if (isHidden && field != null) {
            this.field.setValue(null);
        }
    }

    public Widget getHideable() {
        return hideable;
    }

    /**
     * @param hideable
     *            the hideable to set
     */
    public void setHideable(Widget hideable) {
        this.hideable = hideable;
    }

    public AbstractField getField() {
        return field;
    }

    /**
     * @param field
     *            the field to set
     */
    public void setField(AbstractField field) {
        this.field = field;
    }

}
