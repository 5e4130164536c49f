/*
 * Checks that ${list.value(uri,key)} gives the label of a host list's option for the initialized
 * user, and that an unknown key fails with IllegalArgumentException.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IFormulaExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.standin.Host;

import java.util.HashMap;

import org.junit.Test;

/** ${list.value(uri,key)}: the label of a host list's option. */
public class ListValueFormulaExtensionTest {
	@Test
	public void theLabelIsInTheUsersLanguageAndAnUnknownKeyFails() throws Exception {
		Host.start();
		ListValueFormulaExtension formula = new ListValueFormulaExtension();
		// The formula is bound to this user, whose language chooses the label.
		formula.initialize(new HashMap<>(), Modules.getDirectoryModule().getContextByLogin("jdoe").getUser(), null);
		// Key 2 of the priorities list gives the label in that user's language.
		assertEquals("Haute", formula.evaluateFormula("list.value(uri://vdoc/list/priorities,2)"));
		try {
			formula.evaluateFormula("list.value(uri://vdoc/list/priorities,9)");
			fail();
		} catch (IllegalArgumentException expected) {
			// no option has this key
		}
	}
}
