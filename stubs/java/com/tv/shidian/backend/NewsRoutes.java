/*
 * Part of the backend stand-in (see BackendServer): the news edition's home, seeded from
 * stubs/resources/backend/news.json. The index holds the seed's sections, the first page of news
 * and the day's sign-in, offered to the logged-in user until they sign; signing credits them the
 * seed's sign_gold. "{host}" in the seed's addresses becomes this server's address.
 */
package com.tv.shidian.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.tv.shidian.backend.BackendServer.err;
import static com.tv.shidian.backend.BackendServer.ok;
import static com.tv.shidian.backend.BackendServer.str;

class NewsRoutes {
	private static final int PAGE_SIZE = 3;
	private static final String[] SECTIONS = { "focus", "quickfun", "info", "ad_column", "weather" };
	private final BackendServer server;
	private final JsonObject news = BackendServer.seed("news.json");

	private NewsRoutes(BackendServer server) {
		this.server = server;
	}

	static void register(BackendServer server) {
		NewsRoutes r = new NewsRoutes(server);
		server.route("/api/news/index", r::index);
		server.route("/api/news/list", r::list);
		server.route("/api/news/sign", r::sign);
	}

	private JsonObject index(JsonObject args) {
		JsonObject reply = page(1);
		for (String key : SECTIONS) {
			reply.add(key, news.get(key));
		}
		JsonObject user = server.loginUser(args);
		JsonObject sign = new JsonObject();
		sign.addProperty("show", user != null && !today().equals(str(user, "sign_day")) ? "1" : "0");
		sign.addProperty("gold", news.get("sign_gold").getAsInt());
		reply.add("sign", sign);
		return server.withHost(reply);
	}

	private JsonObject list(JsonObject args) {
		String p = str(args, "p");
		return p.matches("[1-9]\\d*") ? server.withHost(page(Integer.parseInt(p))) : err("页码不正确");
	}

	/** Page p of the news, PAGE_SIZE a page; "p" names the page after it. */
	private JsonObject page(int p) {
		JsonArray all = news.getAsJsonArray("news");
		JsonArray format = new JsonArray();
		for (int i = (p - 1) * PAGE_SIZE; i < all.size() && i < p * PAGE_SIZE; i++) {
			format.add(all.get(i));
		}
		JsonObject plate = news.getAsJsonObject("news_plate").deepCopy();
		plate.add("format", format);
		JsonObject reply = ok();
		reply.add("news_plate", plate);
		reply.addProperty("p", String.valueOf(p + 1));
		return reply;
	}

	private JsonObject sign(JsonObject args) {
		JsonObject user = server.loginUser(args);
		if (user == null) {
			return err("请先登录");
		}
		if (today().equals(str(user, "sign_day"))) {
			return err("今天已经签到过了");
		}
		int gold = news.get("sign_gold").getAsInt();
		user.addProperty("coin", user.get("coin").getAsInt() + gold);
		user.addProperty("sign_day", today());
		JsonObject reply = ok();
		reply.addProperty("gold", gold);
		reply.addProperty("coin", user.get("coin").getAsInt());
		return reply;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
