/*
 * Posts login and registration forms to the authentication service and turns the answers or
 * failures into result objects. Both public calls go through post. It builds the URL from the URL
 * service, encodes the fields as a UTF-8 form and sends it through the request manager. It then
 * reads the answer body as a properties file. The CloudExceptions thrown on the way are mapped to
 * fail reasons by each caller.
 */
package com.callavo.gaia.onlineaccountaccessclient.impl.auth;

import com.zalbevio.chaos.networkservice.RequestManager;
import com.callavo.chaos.networkservice.exception.CloudException;
import com.callavo.chaos.networkservice.url.URLService;
import com.callavo.chaos.networkservice.url.URLType;
import com.callavo.gaia.dialogs.inproductreg.LoginResult;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs in and registers accounts at the authentication address of the URL service. A request posts its fields as a
 * form; the answer holds the token and its expiry as "token" and "expiry" lines.
 */
public final class UserService {

	/**
	 * HTTP status of a response that rejected the credentials.
	 */
	private static final int UNAUTHORIZED = 401;

	private final RequestManager requestManager;
	private final URLService urlService;

	private UserService(final RequestManager requestManager, final URLService urlService) {
		this.requestManager = requestManager;
		this.urlService = urlService;
	}

	/**
	 * Each call builds a new instance; nothing is cached.
	 */
	public static UserService getInstance(final RequestManager requestManager, final URLService urlService) {
		return new UserService(requestManager, urlService);
	}

	/**
	 * Failures are checked in order. A connection or I/O problem gives COULD_NOT_CONNECT, a 401
	 * response gives INCORRECT_CREDENTIALS, no response gives PROTOCOL_ERROR, and any other
	 * response gives UNKNOWN. An answer without a token or expiry line yields null for that value.
	 */
	public LoginResult loginUser(final String username, final char[] password) {
		try {
			final Properties answer = post("login", "username", username, "password", new String(password));
			return new LoginResult(answer.getProperty("token"), answer.getProperty("expiry"));
		} catch (CloudException e) {
			if (e.isConnectionProblem() || e.isIOProblem()) {
				return new LoginResult(LoginResult.LoginFailReason.COULD_NOT_CONNECT);
			}
			if (e.getResponse() != null && e.getResponse().getStatusLine().getStatusCode() == UNAUTHORIZED) {
				return new LoginResult(LoginResult.LoginFailReason.INCORRECT_CREDENTIALS);
			}
			return new LoginResult(e.getResponse() == null ? LoginResult.LoginFailReason.PROTOCOL_ERROR
					: LoginResult.LoginFailReason.UNKNOWN);
		}
	}

	public RegisterResult register(final String username, final String password, final String email,
			final String firstName, final String lastName, final String country, final String forename,
			final String surname) {
		try {
			final Properties answer = post("register", "username", username, "password", password, "email", email,
					"firstname", firstName, "lastname", lastName, "country", country, "forename", forename,
					"surname", surname);
			// A null fail reason marks the success.
			return new RegisterResult(null, answer.getProperty("token"), answer.getProperty("expiry"));
		} catch (CloudException e) {
			// Registration failures map only to NO_RESPONSE, when there was no response, or
			// UNKNOWN; the other fail reasons are never produced here.
			return new RegisterResult(e.getResponse() == null ? RegisterResult.RegisterFailReason.NO_RESPONSE
					: RegisterResult.RegisterFailReason.UNKNOWN, null, null);
		}
	}

	/**
	 * fields alternate name and value and must come in pairs. post("login", "username", "u",
	 * "password", "p") sends username=u&password=p to the authentication URI plus "/login".
	 */
	private Properties post(final String path, final String... fields) throws CloudException {
		final HttpPost request = new HttpPost(urlService.getServiceUri(URLType.AUTHENTICATION) + "/" + path);
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) {
			form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		final Properties answer = new Properties();
		try {
			request.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			answer.load(new StringReader(requestManager.execute(request)));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			// Other I/O failures are wrapped so callers handle them through their CloudException
			// mapping.
			throw new CloudException(e);
		}
		return answer;
	}
}
