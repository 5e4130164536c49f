// Stand-in for the host platform SDK: marker of a screen widget.
package com.galtefen.vdoc.sdk.interfaces.ui;

public interface IWidget {
}
