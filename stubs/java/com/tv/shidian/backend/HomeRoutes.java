/*
 * Part of the backend stand-in (see BackendServer): the home screen's index, seeded from
 * stubs/resources/backend/home.json (top ads, the latest notice); sysmsg is the logged-in user's
 * unread notice count. "{host}" in the seed's addresses becomes this server's address.
 */
package com.tv.shidian.backend;

import com.google.gson.JsonObject;

class HomeRoutes {

	static void register(BackendServer server) {
		JsonObject home = BackendServer.seed("home.json");
		server.route("/api/home/index", args -> {
			JsonObject reply = server.withHost(home);
			JsonObject user = server.loginUser(args);
			reply.addProperty("errcode", 1);
			reply.addProperty("sysmsg", user == null ? 0 : UserRoutes.unread(user));
			return reply;
		});
	}
}
