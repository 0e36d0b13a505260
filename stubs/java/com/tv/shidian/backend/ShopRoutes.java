/*
 * Part of the backend stand-in (see BackendServer): the coin shop. Its items, seeded from
 * stubs/resources/backend/shop.json, are goods (type 2: price in coins, stock, picture, detail page
 * under /page/) and stores (type 1). An exchange takes the logged-in user's coins and the item's
 * stock, and adds a record to the user's "changes". "{host}" in the seed's addresses becomes this
 * server's address.
 */
package com.tv.shidian.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static com.tv.shidian.backend.BackendServer.err;
import static com.tv.shidian.backend.BackendServer.ok;
import static com.tv.shidian.backend.BackendServer.str;

class ShopRoutes {
	private static final int PAGE_SIZE = 6;
	private final JsonArray items = BackendServer.seed("shop.json").getAsJsonArray("items");
	private final BackendServer server;

	private ShopRoutes(BackendServer server) {
		this.server = server;
	}

	static void register(BackendServer server) {
		ShopRoutes r = new ShopRoutes(server);
		server.route("/api/shop/list", r::list);
		server.route("/api/shop/detail", r::detail);
		server.route("/api/shop/change", r::change);
	}

	/** p: the index of the first item; the reply's p is the index after the last one given. */
	private JsonObject list(JsonObject args) {
		int from = Math.min(Integer.parseInt(str(args, "p")), items.size());
		int to = Math.min(from + PAGE_SIZE, items.size());
		JsonArray list = new JsonArray();
		for (int i = from; i < to; i++) {
			list.add(items.get(i));
		}
		JsonObject reply = ok();
		reply.add("list", list);
		reply.addProperty("p", to);
		return server.withHost(reply);
	}

	private JsonObject goods(String pid) {
		for (JsonElement e : items) {
			if (pid.equals(str(e.getAsJsonObject(), "pid"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject detail(JsonObject args) {
		JsonObject item = goods(str(args, "pid"));
		if (item == null) {
			return err("没有这个商品");
		}
		JsonObject reply = server.withHost(item);
		reply.addProperty("errcode", 1);
		reply.addProperty("web_url", server.page(str(item, "page")));
		return reply;
	}

	/** result "0" = done, "1" = too few coins, "2" = too little stock; count is the stock after it. */
	private JsonObject change(JsonObject args) {
		JsonObject user = server.loginUser(args);
		JsonObject item = goods(str(args, "pid"));
		if (user == null) {
			return err("请先登录");
		}
		if (item == null) {
			return err("没有这个商品");
		}
		int num = Integer.parseInt(str(args, "num"));
		int stock = item.get("lastnum").getAsInt();
		int cost = item.get("coin").getAsInt() * num;
		JsonObject reply = ok();
		if (num < 1 || num > stock) {
			reply.addProperty("result", "2");
			reply.addProperty("msg", "库存不足");
		} else if (user.get("coin").getAsInt() < cost) {
			reply.addProperty("result", "1");
			reply.addProperty("msg", "金币不足");
		} else {
			user.addProperty("coin", user.get("coin").getAsInt() - cost);
			stock -= num;
			item.addProperty("lastnum", stock);
			JsonArray changes = user.getAsJsonArray("changes");
			LocalDate today = LocalDate.now();
			JsonObject record = new JsonObject();
			record.addProperty("imageurl", str(server.withHost(item), "img_url"));
			record.addProperty("name", str(item, "name"));
			record.addProperty("change", today.toString());
			record.addProperty("buyuuid", String.format("TV%s%03d", today.toString().replace("-", ""), changes.size() + 1));
			// valid for 30 days
			record.addProperty("consume", today.plusDays(30).toString());
			record.addProperty("isduihuan", "0");
			changes.add(record);
			reply.addProperty("result", "0");
			reply.addProperty("msg", "兑换成功");
		}
		reply.addProperty("count", stock + "");
		return reply;
	}
}
