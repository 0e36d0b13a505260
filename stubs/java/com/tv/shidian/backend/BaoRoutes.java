/*
 * Part of the backend stand-in (see BackendServer): the bao (news tip) lists. The classes (tab id, flag,
 * name) and the items, each of one class and one city type, are seeded from stubs/resources/backend/bao.json.
 */
package com.tv.shidian.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.tv.shidian.backend.BackendServer.ok;
import static com.tv.shidian.backend.BackendServer.str;

class BaoRoutes {
	static final int PAGE = 3;
	private final JsonObject seed = BackendServer.seed("bao.json");
	private final BackendServer server;

	private BaoRoutes(BackendServer server) {
		this.server = server;
	}

	static void register(BackendServer server) {
		server.route("/api/bao/index", new BaoRoutes(server)::index);
	}

	/**
	 * The items of class "id" in city type "citytype" from the cursor "p" on, PAGE at most: newest
	 * first, or with flag "hot" most zan first. "p" in the reply is the cursor of the next page; the
	 * reply also carries the header image and all the classes.
	 */
	private JsonObject index(JsonObject args) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (str(item, "clas").equals(str(args, "id")) && str(item, "city").equals(str(args, "citytype"))) {
				items.add(item);
			}
		}
		items.sort(str(args, "flag").equals("hot") ? Comparator.comparing((JsonObject i) -> -i.get("zan").getAsInt())
				: Comparator.comparing((JsonObject i) -> str(i, "time")).reversed());
		int p = str(args, "p").matches("\\d+") ? Integer.parseInt(str(args, "p")) : 0;
		JsonArray list = new JsonArray();
		for (int i = p; i < Math.min(items.size(), p + PAGE); i++) {
			list.add(items.get(i));
		}
		JsonObject reply = ok();
		reply.addProperty("p", String.valueOf(p + list.size()));
		reply.addProperty("img", server.page(str(seed, "img")));
		reply.add("list", list);
		reply.add("clas", seed.getAsJsonArray("clas"));
		return reply;
	}
}
