/*
 * Two life-cycle states, production and development, as bare enum constants.
 */
package com.galtefen.axvdocsearch.core.beans.enums;

public enum LifeCycleStatus {
	production,
	development
}
