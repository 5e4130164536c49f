// Stand-in for the host platform UI framework: base of the screens (group, sheet, view, form, wizard): its navigate
// context, its provider and its buttons.
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

import java.util.ArrayList;
import java.util.List;

public class CtlAbstractNavigation extends Widget {
	public static class ButtonsContainer extends Widget {
		private final List<CtlButton> buttons = new ArrayList<>();

		// a button replaces the one of the same name
		public void add(CtlButton button) {
			buttons.removeIf(existing -> existing.getName().equals(button.getName()));
			buttons.add(button);
		}

		public CtlButton get(String name) {
			for (CtlButton button : buttons) {
				if (button.getName().equals(name)) {
					return button;
				}
			}
			return null;
		}
	}

	private final NavigateContext context;
	private final ButtonsContainer buttonsContainer = new ButtonsContainer();
	private Object provider;

	public CtlAbstractNavigation(NavigateContext context) {
		this.context = context;
	}

	// the save and close buttons of a screen; closing is recorded by the navigator
	protected void addScreenButtons() {
		createButton("save", new CtlLocalizedText("LG_SAVE"), false, null);
		createButton("saveandclose", new CtlLocalizedText("LG_SAVEANDCLOSE"), true, event -> getNavigator().close());
		createButton("close", new CtlLocalizedText("LG_CLOSE"), false, event -> getNavigator().close());
	}

	public NavigateContext getContext() {
		return context;
	}

	public Object getProvider() {
		return provider;
	}

	public void setProvider(Object provider) {
		this.provider = provider;
	}

	public void navigate(NavigateContext navigateContext) {
		getNavigator().navigate(navigateContext);
	}

	public ButtonsContainer getButtonsContainer() {
		return buttonsContainer;
	}

	public CtlButton createButton(String name, CtlText label, boolean isDefault, ActionListener listener) {
		CtlButton button = new CtlButton(name, label);
		if (listener != null) {
			button.addActionListener(listener);
		}
		buttonsContainer.add(button);
		return button;
	}
}
