// Stand-in for the account server that HttpTool talks to: serves .../version0.8/main.php?action=login, register,
// forget_password and user_info on 127.0.0.1, keeps the accounts in memory and answers
// {"state":..,"msg":..,"other":{user}}, state 0 for success.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {

	/** One stored account, in the field names the app's User reads. */
	static class Account {
		String user;
		String mailbox;
		String passwd;
		String sex;
	}

	/** The setting that HttpTool takes its base address from. */
	public static final String SETTING = "bracelet.server";

	private static AccountServer shared;

	/** The one server of this run; HttpTool's setting points at it from the first call on. */
	public static synchronized AccountServer shared() throws IOException {
		if (shared == null) {
			shared = new AccountServer();
			System.setProperty(SETTING, shared.baseAddress());
		}
		return shared;
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final HttpServer server;
	private int requests;

	public AccountServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version0.8/main.php", this::handle);
		server.start();
	}

	/** The base address HttpTool's setting takes, e.g. http://127.0.0.1:PORT. */
	public String baseAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** How many requests have come in so far. */
	public synchronized int requests() {
		return requests;
	}

	/** Keeps an account as register would. */
	public synchronized void add(String user, String mailbox, String passwd) {
		Account account = new Account();
		account.user = user;
		account.mailbox = mailbox;
		account.passwd = passwd;
		accounts.put(user, account);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		requests++;
		Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
		String query = exchange.getRequestURI().getRawQuery();
		String action = query == null ? "" : parseForm(query).getOrDefault("action", "");
		Map<String, Object> reply = new LinkedHashMap<>();
		Account account = null;
		String msg = "";
		switch (action) {
			case "register":
				if (blank(form.get("user")) || blank(form.get("mailbox")) || blank(form.get("password"))) {
					msg = "user, mailbox and password are required";
				} else if (accounts.containsKey(form.get("user"))) {
					msg = "user name already taken";
				} else {
					add(form.get("user"), form.get("mailbox"), form.get("password"));
					account = accounts.get(form.get("user"));
				}
				break;
			case "login":
				Account found = find(form.get("user"), form.get("mailbox"));
				if (found == null) {
					msg = "no such user";
				} else if (!found.passwd.equals(form.get("password"))) {
					msg = "wrong password";
				} else {
					account = found;
					String session = UUID.randomUUID().toString();
					sessions.put(session, account);
					exchange.getResponseHeaders().add("Set-Cookie", "session=" + session);
				}
				break;
			case "forget_password":
				Account named = accounts.get(form.get("user"));
				if (named == null || !named.mailbox.equals(form.get("mailbox"))) {
					msg = "user name and mailbox do not match";
				} else if (blank(form.get("newpassword"))) {
					msg = "new password is required";
				} else {
					named.passwd = form.get("newpassword");
					account = named;
				}
				break;
			case "user_info":
				Account loggedIn = sessions.get(session(exchange.getRequestHeaders().getFirst("Cookie")));
				if (loggedIn == null) {
					msg = "not logged in";
				} else {
					loggedIn.sex = form.get("sex");
					account = loggedIn;
				}
				break;
			default:
				msg = "unknown action";
		}
		reply.put("state", account == null ? 1 : 0);
		reply.put("msg", msg);
		if (account != null) {
			Map<String, Object> other = new LinkedHashMap<>();
			other.put("user", account.user);
			other.put("mailbox", account.mailbox);
			if (account.sex != null) {
				other.put("sex", account.sex);
			}
			reply.put("other", other);
		}
		byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** By name when one is given, else by mailbox. */
	private Account find(String user, String mailbox) {
		if (!blank(user)) {
			return accounts.get(user);
		}
		for (Account account : accounts.values()) {
			if (account.mailbox.equals(mailbox)) {
				return account;
			}
		}
		return null;
	}

	private static String session(String cookie) {
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				if (part.trim().startsWith("session=")) {
					return part.trim().substring("session=".length());
				}
			}
		}
		return "";
	}

	private static boolean blank(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parseForm(String text) throws IOException {
		Map<String, String> map = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0; ) {
			buffer.write(chunk, 0, n);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}
}
