/*
 * Part of the backend stand-in (see BackendServer): the shake screen. The news (three ticker
 * messages and the bottom ads) and the prize table come from stubs/resources/backend/yaojinbi.json.
 * Each shake draws one entry of the table by its weight, from a Random seeded by the seed file: an
 * entry without an awardtype is no prize; one with a gold range gives a number of coins drawn from
 * it, credited to the logged-in user. Paths in the seed are answered as full URLs of this server.
 */
package com.tv.shidian.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

import static com.tv.shidian.backend.BackendServer.ok;
import static com.tv.shidian.backend.BackendServer.str;

class YaojinbiRoutes {
	private final BackendServer server;
	private final JsonObject seed = BackendServer.seed("yaojinbi.json");
	private final Random random = new Random(seed.get("random_seed").getAsLong());

	private YaojinbiRoutes(BackendServer server) {
		this.server = server;
	}

	static void register(BackendServer server) {
		YaojinbiRoutes r = new YaojinbiRoutes(server);
		server.route("/api/yaojinbi/news", r::news);
		server.route("/api/yaojinbi/shake", r::shake);
	}

	private JsonObject news(JsonObject args) {
		JsonObject news = seed.getAsJsonObject("news");
		JsonObject reply = ok();
		for (String key : news.keySet()) {
			reply.add(key, news.get(key));
		}
		JsonArray ads = new JsonArray();
		for (JsonElement ad : news.getAsJsonArray("ad")) {
			JsonObject item = new JsonObject();
			item.addProperty("img", server.host() + str(ad.getAsJsonObject(), "img"));
			item.addProperty("url", server.host() + str(ad.getAsJsonObject(), "url"));
			item.addProperty("title", str(ad.getAsJsonObject(), "title"));
			ads.add(item);
		}
		reply.add("ad", ads);
		return reply;
	}

	private JsonObject shake(JsonObject args) {
		JsonArray prizes = seed.getAsJsonArray("prizes");
		int total = 0;
		for (JsonElement prize : prizes) {
			total += prize.getAsJsonObject().get("weight").getAsInt();
		}
		int n = random.nextInt(total);
		JsonObject prize = null;
		for (JsonElement entry : prizes) {
			prize = entry.getAsJsonObject();
			n -= prize.get("weight").getAsInt();
			if (n < 0) {
				break;
			}
		}
		JsonObject reply = ok();
		reply.addProperty("sign", prize.has("awardtype"));
		for (String key : prize.keySet()) {
			if (key.equals("gold")) {
				JsonArray range = prize.getAsJsonArray("gold");
				int low = range.get(0).getAsInt();
				int gold = low + random.nextInt(range.get(1).getAsInt() - low + 1);
				reply.addProperty("gold", gold);
				JsonObject user = server.loginUser(args);
				if (user != null) {
					user.addProperty("coin", user.get("coin").getAsInt() + gold);
				}
			} else if (key.endsWith("url")) {
				reply.addProperty(key, server.host() + str(prize, key));
			} else if (!key.equals("weight")) {
				reply.add(key, prize.get(key));
			}
		}
		return reply;
	}
}
