/*
 * Part of the backend stand-in (see BackendServer): the bao (news tip) lists, their zan/cai counts and
 * new reports. The classes (tab id, flag, name) and the items, each of one class and one city type, are
 * seeded from stubs/resources/backend/bao.json.
 */
package com.tv.shidian.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.tv.shidian.backend.BackendServer.err;
import static com.tv.shidian.backend.BackendServer.ok;
import static com.tv.shidian.backend.BackendServer.str;

class BaoRoutes {
	private static final int PAGE_SIZE = 3;
	private final JsonObject seed = BackendServer.seed("bao.json");
	private final BackendServer server;

	private BaoRoutes(BackendServer server) {
		this.server = server;
	}

	static void register(BackendServer server) {
		BaoRoutes r = new BaoRoutes(server);
		server.route("/api/bao/index", r::index);
		server.route("/api/bao/zan", r::zan);
		server.route("/api/bao/upload", r::upload);
	}

	/**
	 * The items of class "id" in city type "citytype" from the cursor "p" on, PAGE_SIZE at most: newest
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
		for (int i = p; i < Math.min(items.size(), p + PAGE_SIZE); i++) {
			list.add(items.get(i));
		}
		JsonObject reply = ok();
		reply.addProperty("p", String.valueOf(p + list.size()));
		reply.addProperty("img", server.page(str(seed, "img")));
		reply.add("list", list);
		reply.add("clas", seed.getAsJsonArray("clas"));
		return reply;
	}

	/** Adds one to the "zan" or "cai" count (by "type") of the item "id"; "count" is the new count. */
	private JsonObject zan(JsonObject args) {
		String type = str(args, "type");
		if (!type.matches("zan|cai")) {
			return err("没有这个操作");
		}
		for (JsonElement e : seed.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (str(item, "id").equals(str(args, "id"))) {
				item.addProperty(type, item.get(type).getAsInt() + 1);
				JsonObject reply = ok();
				reply.add("count", item.get(type));
				return reply;
			}
		}
		return err("没有这条爆料");
	}

	/**
	 * Stores a report of class "id" in city type "citytype", dated now (the newest), with its
	 * "title", "content" and the sizes of the uploaded "files". A report needs a title.
	 */
	private JsonObject upload(JsonObject args) {
		if (str(args, "title").trim().isEmpty()) {
			return err("标题不能为空");
		}
		JsonArray items = seed.getAsJsonArray("items");
		JsonObject item = new JsonObject();
		item.addProperty("id", String.valueOf(items.size() + 1));
		item.addProperty("clas", str(args, "id"));
		item.addProperty("city", str(args, "citytype"));
		item.addProperty("title", str(args, "title"));
		item.addProperty("content", str(args, "content"));
		item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		item.addProperty("zan", 0);
		item.addProperty("cai", 0);
		item.add("files", args.has("files") ? args.get("files") : new JsonArray());
		items.add(item);
		return ok();
	}
}
