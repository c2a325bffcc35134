/*
 * A small stand-in for the survey service that FeedbackActivity posts to, for local runs and
 * tests. It serves only the two calls FeedbackActivity makes:
 *
 *   GET /v2/survey?user:pass=<user>:<password>
 *       logs in; answers {"result_ok":true} with a new PHPSESSID cookie for the account the
 *       server was started with, {"result_ok":false} for any other account.
 *   GET /v2/survey/<survey id>/surveyresponse?_method=PUT&data[2]=...&data[3]=...
 *       with the cookie of a logged-in session, stores the data[n] fields for that survey id
 *       and answers {"result_ok":true}; without one answers 401 {"result_ok":false}.
 *
 * Point the app at it with -Dsurvey.base=<base URL>. Run on its own with
 *   java stubs/com/evtabex/sesame/stubs/SurveyServer.java <port> <user> <password>
 */
package com.evtabex.sesame.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SurveyServer {
	private static final Pattern RESPONSE_PATH = Pattern
			.compile("/v2/survey/([^/]+)/surveyresponse");
	private static final Pattern DATA_FIELD = Pattern.compile("data\\[\\d+\\]");

	private final HttpServer server;
	private final String user;
	private final String password;
	private final SecureRandom random = new SecureRandom();
	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, List<Map<String, String>>> responses = new HashMap<String, List<Map<String, String>>>();

	private SurveyServer(int port, String user, String password)
			throws IOException {
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(
				InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/v2/survey", this::handle);
	}

	/** Starts a server on the given port (0 = any free port) that accepts only this account. */
	public static SurveyServer start(int port, String user, String password)
			throws IOException {
		SurveyServer s = new SurveyServer(port, user, password);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value to give the app as survey.base, e.g. http://127.0.0.1:8089 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stored responses of a survey, oldest first; each maps "data[n]" to its decoded value. */
	public synchronized List<Map<String, String>> responses(String surveyId) {
		List<Map<String, String>> list = responses.get(surveyId);
		return list == null ? new ArrayList<Map<String, String>>()
				: new ArrayList<Map<String, String>>(list);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		Matcher m = RESPONSE_PATH.matcher(path);
		if (path.equals("/v2/survey") && query.containsKey("user:pass")) {
			String account = query.get("user:pass");
			boolean ok = account.equals(user + ":" + password);
			String id = newSessionId();
			if (ok) {
				sessions.add(id);
			}
			// The cookie is sent in both cases (not logged in for a wrong account), because the
			// app reads Set-Cookie before it looks at the answer.
			ex.getResponseHeaders().add("Set-Cookie",
					"PHPSESSID=" + id + "; path=/");
			reply(ex, 200, ok);
		} else if (m.matches() && "PUT".equals(query.get("_method"))) {
			if (!sessions.contains(sessionOf(ex))) {
				reply(ex, 401, false);
				return;
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (DATA_FIELD.matcher(e.getKey()).matches()) {
					fields.put(e.getKey(), e.getValue());
				}
			}
			String surveyId = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
			responses.computeIfAbsent(surveyId,
					k -> new ArrayList<Map<String, String>>()).add(
					Collections.unmodifiableMap(fields));
			reply(ex, 200, true);
		} else {
			reply(ex, 404, false);
		}
	}

	/** Decoded query parameters, in the order they were sent. */
	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return params;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String sessionOf(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String c = cookie.trim();
					if (c.startsWith("PHPSESSID=")) {
						return c.substring("PHPSESSID=".length());
					}
				}
			}
		}
		return null;
	}

	private String newSessionId() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static void reply(HttpExchange ex, int status, boolean ok)
			throws IOException {
		byte[] body = ("{\"result_ok\":" + ok + "}")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: port user password. Prints the base URL it serves. */
	public static void main(String[] args) throws IOException {
		SurveyServer s = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println(s.getBaseUrl());
	}
}
