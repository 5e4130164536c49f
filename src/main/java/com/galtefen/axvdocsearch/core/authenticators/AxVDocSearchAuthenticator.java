package com.galtefen.axvdocsearch.core.authenticators;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication request (e.g. from a proxy) with the configured user and password.
 */
public class AxVDocSearchAuthenticator extends Authenticator {
	protected String user = null;
	protected String password = null;

	/**
	 * The same user and password answer every request, whatever host, scheme or prompt asks for
	 * them.
	 */
	public AxVDocSearchAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Either value may be missing from the configuration; a null password is sent as empty.
		return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
	}
}
