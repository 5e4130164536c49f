// Stand-in for the host platform UI framework: the plain document of a screen.
package com.galtefen.vdp.ui.core.document;

import com.galtefen.vdp.ui.framework.document.AbstractDocument;

public class GenericDocument extends AbstractDocument {
}
