// Stand-in for the host platform: a user of the host's directory, read from the host content file.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IModule;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

public class HostUser extends Held implements IUser {
	HostUser(Element element, String login) {
		super(element, login);
	}

	@Override
	public String getLogin() {
		return id;
	}

	@Override
	public String getFullName() {
		return attr("fullName");
	}

	@Override
	public String getLanguage() {
		return attr("language");
	}

	/** The fields of the user, read as bean properties by the directory index: those host-data.xml gives it, null for the others. */
	public String getEmail() {
		return attr("email");
	}

	public Date getActivationDate() {
		return date("activationDate");
	}

	public String getAddress1() {
		return attr("address1");
	}

	public String getAddress2() {
		return attr("address2");
	}

	public Date getBirthday() {
		return date("birthday");
	}

	public String getCity() {
		return attr("city");
	}

	public String getContractType() {
		return attr("contractType");
	}

	public String getCountry() {
		return attr("country");
	}

	public String getEmployeeNumber() {
		return attr("employeeNumber");
	}

	public Date getEntry() {
		return date("entry");
	}

	public Date getExit() {
		return date("exit");
	}

	public Date getExpiration() {
		return date("expiration");
	}

	public String getFaxNumber() {
		return attr("faxNumber");
	}

	public String getFirstName() {
		return attr("firstName");
	}

	public String getLastName() {
		return attr("lastName");
	}

	public Date getLastVisite() {
		return date("lastVisite");
	}

	public String getMobilePhoneNumber() {
		return attr("mobilePhoneNumber");
	}

	public String getNickName() {
		return attr("nickName");
	}

	public String getPhoneNumber() {
		return attr("phoneNumber");
	}

	public String getSex() {
		return attr("sex");
	}

	public String getSkin() {
		return attr("skin");
	}

	public String getSocialCategory() {
		return attr("socialCategory");
	}

	public Integer getStatus() {
		return attr("status") == null ? null : Integer.valueOf(attr("status"));
	}

	public String getTitle() {
		return attr("title");
	}

	public String getUserFunction() {
		return attr("userFunction");
	}

	public String getZipcode() {
		return attr("zipcode");
	}

	/** The host's anonymous user is the one of login anonymous. */
	@Override
	public boolean isAnonymous() {
		return "anonymous".equals(getLogin());
	}

	@Override
	public IAttachment getAvatar() {
		List<IAttachment> avatar = children("attachment");
		return avatar.isEmpty() ? null : avatar.get(0);
	}

	@Override
	public IOrganization getOrganization() {
		return ancestor("organization");
	}

	@Override
	public ILocalization getLocalization() {
		return Host.find("localization", attr("localization"));
	}

	@Override
	public IResource getExtendedAttributes() {
		return extendedAttributes("definition", "sys_User");
	}

	@Override
	public IModule getModule() {
		return Modules.getPortalModule();
	}
}
