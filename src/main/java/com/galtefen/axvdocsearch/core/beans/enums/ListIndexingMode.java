/*
 * Two constants, KEY and VALUE, naming how list entries get indexed.
 */
package com.galtefen.axvdocsearch.core.beans.enums;

public enum ListIndexingMode {
	KEY,
	VALUE
}
