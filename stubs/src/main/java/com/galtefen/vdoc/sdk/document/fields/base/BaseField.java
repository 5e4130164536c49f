// Stand-in for the host platform SDK: base of the custom field controls. init(field, element) binds the control to
// its document field (the aggregate), takes the element's throw-events and calls init(element); the control keeps
// the field value in step through updateControl/updateValue. Only the members this plug-in calls or overrides.
package com.galtefen.vdoc.sdk.document.fields.base;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.core.document.fields.IFieldControl;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.template.TemplateFactory;
import com.galtefen.vdp.ui.framework.template.TemplateWriter;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class BaseField extends CtlInputWidget implements IFieldControl {
	// The link between the control and its document field.
	public class Aggregate {
		private final AbstractField field;

		Aggregate(AbstractField field) {
			this.field = field;
		}

		public AbstractField getAbstractField() {
			return field;
		}

		public void safeUpdateControl() {
			updateControl();
		}

		public void safeUpdateValue() {
			updateValue();
		}
	}

	protected Aggregate aggregate;
	protected boolean includeErrorInfo;
	private String userId;

	@Override
	public void init(AbstractField field, Element element) {
		aggregate = new Aggregate(field);
		setThrowEvents("true".equalsIgnoreCase(element.getAttribute("throw-events")));
		init(element);
		updateControl();
	}

	public void init(Element element) {
	}

	@Override
	public AbstractField getAbstractField() {
		return aggregate == null ? null : aggregate.getAbstractField();
	}

	public void updateControl() {
	}

	public void updateValue() {
	}

	public abstract boolean isEmpty();

	public Object getValue() {
		return aggregate == null ? null : aggregate.getAbstractField().getValue();
	}

	public void setValue(Object value) {
		aggregate.getAbstractField().setValue(value);
	}

	// The control changed: a change event is queued on the navigator when the field throws events.
	protected void stateChanged() {
		if (canThrowEventsInWebBrowser() && getNavigator() != null) {
			getNavigator().enqueue2(new ChangeEvent(this));
		}
	}

	public boolean validate(boolean checkMandatory) {
		if (checkMandatory && isMandatory() && isEmpty()) {
			inform(getStaticString("LG_MANDATORY_FIELD"));
			return false;
		}
		return true;
	}

	public void inform(String message) {
		setErrorInfo(message);
		includeErrorInfo = true;
	}

	public IWritable renderErrorInfo() {
		String message = getErrorInfo();
		return out -> out.write(message == null ? "" : message);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStaticString(String key) {
		return new CtlLocalizedText(key).getText();
	}

	// Templates are class-path resources next to the field class.
	public String getTemplateAsString(String name) {
		try {
			return TemplateFactory.getTemplate(getClass(), name).getText();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public TemplateWriter getTemplateWriter(String name) {
		return new TemplateWriter(getTemplateAsString(name));
	}
}
