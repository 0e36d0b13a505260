/*
 * Part of the backend stand-in (see BackendServer): accounts. Verification codes are made here
 * and "sent" by SMS (kept per phone in BackendServer.sms); registering, logging in, resetting a
 * password and the profile work on the in-memory users, seeded from stubs/resources/backend/users.json.
 */
package com.tv.shidian.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static com.tv.shidian.backend.BackendServer.err;
import static com.tv.shidian.backend.BackendServer.ok;
import static com.tv.shidian.backend.BackendServer.str;

class UserRoutes {
	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();

	private UserRoutes(BackendServer server) {
		this.server = server;
		for (JsonElement user : BackendServer.seed("users.json").getAsJsonArray("users")) {
			server.users.put(user.getAsJsonObject().get("phone").getAsString(), user.getAsJsonObject());
		}
	}

	static void register(BackendServer server) {
		UserRoutes r = new UserRoutes(server);
		server.route("/api/user/getcode", r::getCode);
		server.route("/api/user/checkcode", r::checkCode);
		server.route("/api/user/register", r::register);
		server.route("/api/user/login", r::login);
		server.route("/api/user/forgetpswd", r::forgetPswd);
		server.route("/api/user/perfect", r::perfect);
		server.route("/api/home/coin", r::coin);
		server.route("/api/user/noticemsg", args -> r.userList(args, "notices"));
		server.route("/api/user/activechange", args -> r.userList(args, "changes"));
		server.route("/api/share/gold", r::shareGold);
	}

	/** Type 1 (register) needs a new phone, type 2 (reset password) a registered one. */
	private JsonObject getCode(JsonObject args) {
		String phone = str(args, "phone");
		if (!phone.matches("1\\d{10}")) {
			return err("手机号格式不正确");
		}
		boolean registered = server.users.containsKey(phone);
		if (str(args, "type").equals("1") && registered) {
			return err("该手机号已注册");
		}
		if (str(args, "type").equals("2") && !registered) {
			return err("该手机号未注册");
		}
		server.sms.put(phone, String.valueOf(1000 + random.nextInt(9000)));
		return ok();
	}

	private JsonObject checkCode(JsonObject args) {
		return str(args, "code").equals(server.sms.get(str(args, "phone"))) ? ok() : err("验证码错误");
	}

	private JsonObject register(JsonObject args) {
		String phone = str(args, "phone");
		String pswd = str(args, "pswd");
		if (!str(args, "code").equals(server.sms.get(phone))) {
			return err("验证码错误");
		}
		if (server.users.containsKey(phone)) {
			return err("该手机号已注册");
		}
		if (pswd.length() != 6) {
			return err("密码必须是 6 位");
		}
		server.sms.remove(phone);
		JsonObject user = new JsonObject();
		user.addProperty("phone", phone);
		user.addProperty("pswd", pswd);
		user.addProperty("nickname", "");
		// a guest's coins come along into the new account
		user.addProperty("coin", str(args, "money").matches("\\d+") ? Integer.parseInt(str(args, "money")) : 0);
		user.add("notices", new JsonArray());
		user.add("changes", new JsonArray());
		server.users.put(phone, user);
		return reply(user);
	}

	private JsonObject login(JsonObject args) {
		JsonObject user = server.users.get(str(args, "phone"));
		if (user == null || !str(user, "pswd").equals(str(args, "pswd"))) {
			return err("手机号或密码错误");
		}
		return reply(user);
	}

	private JsonObject forgetPswd(JsonObject args) {
		String phone = str(args, "phone");
		JsonObject user = server.users.get(phone);
		if (!str(args, "code").equals(server.sms.get(phone))) {
			return err("验证码错误");
		}
		if (user == null) {
			return err("该手机号未注册");
		}
		if (str(args, "pswd").length() != 6) {
			return err("密码必须是 6 位");
		}
		server.sms.remove(phone);
		user.addProperty("pswd", str(args, "pswd"));
		return ok();
	}

	private JsonObject perfect(JsonObject args) {
		JsonObject user = server.users.get(str(args, "phonenum"));
		if (user == null) {
			return err("该手机号未注册");
		}
		for (String key : new String[] { "nickname", "gender", "birth", "carneer", "icode" }) {
			if (args.has(key)) {
				user.addProperty(key, str(args, key));
			}
		}
		return ok();
	}

	/** The user's coins and how many notices they have not listed yet. */
	private JsonObject coin(JsonObject args) {
		JsonObject user = server.loginUser(args);
		if (user == null) {
			return err("请先登录");
		}
		JsonObject reply = ok();
		reply.addProperty("coin", user.get("coin").getAsString());
		reply.addProperty("sysmsg", unread(user) + "");
		return reply;
	}

	private JsonObject userList(JsonObject args, String key) {
		JsonObject user = server.loginUser(args);
		if (user == null) {
			return err("请先登录");
		}
		if (key.equals("notices")) {
			// listed notices are read
			user.addProperty("read", user.getAsJsonArray(key).size());
		}
		JsonObject reply = ok();
		reply.add("list", user.getAsJsonArray(key));
		return reply;
	}

	/** How many of the user's notices came after they last listed them. */
	static int unread(JsonObject user) {
		return user.getAsJsonArray("notices").size() - (user.has("read") ? user.get("read").getAsInt() : 0);
	}

	/** A share earns the logged-in user 10 coins. */
	private JsonObject shareGold(JsonObject args) {
		JsonObject user = server.loginUser(args);
		if (user == null) {
			return err("请先登录");
		}
		user.addProperty("coin", user.get("coin").getAsInt() + 10);
		JsonObject reply = ok();
		reply.addProperty("coin", user.get("coin").getAsString());
		return reply;
	}

	/** The user as the app reads it (UserInfo), without the password. */
	private static JsonObject reply(JsonObject user) {
		JsonObject reply = ok();
		for (String key : new String[] { "phone", "nickname", "coin", "head" }) {
			if (user.has(key)) {
				reply.add(key, user.get(key));
			}
		}
		return reply;
	}
}
