// Stand-in for the plugin-listing web API (version 3): a small HTTP server on this machine that answers from a data folder.
// The folder holds plugins.json (an array of plugin records, each with all its fields and versions), geninfo.json
// (an array of generation records) and the files that the versions' download links name.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiStandIn {

	private static final String PLUGINS = "/3/plugins/bukkit";

	/** Serves the data folder on localhost at the port (0: any free one). */
	public static HttpServer start(File data, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, data);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** Arguments: the data folder and the port. */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("API stand-in on port " + server.getAddress().getPort() + ", serving " + args[0]);
	}

	private static void answer(HttpExchange exchange, File data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		if (exchange.getRequestURI().getQuery() != null)
			for (String pair : exchange.getRequestURI().getQuery().split("&"))
				if (pair.contains("="))
					query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));

		if (path.equals(PLUGINS)) {
			JsonArray list = new JsonArray();
			for (JsonElement plugin : read(data, "plugins.json"))
				list.add(select(plugin.getAsJsonObject(), query.get("fields")));
			send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));

		} else if (path.startsWith(PLUGINS + "/")) {
			String slug = path.substring(PLUGINS.length() + 1).split("/")[0];
			JsonElement found = null;
			for (JsonElement plugin : read(data, "plugins.json"))
				if (slug.equals(plugin.getAsJsonObject().get("slug").getAsString()))
					found = plugin;
			if (found != null && found.getAsJsonObject().has("versions"))
				found.getAsJsonObject().add("versions", newestFirst(found.getAsJsonObject().getAsJsonArray("versions"), "date", Integer.MAX_VALUE));
			String body = found == null ? "null" : select(found.getAsJsonObject(), query.get("fields")).toString();
			send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));

		} else if (path.equals("/3/geninfo")) {
			int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : 1;
			send(exchange, 200, newestFirst(read(data, "geninfo.json"), "timestamp", size).toString().getBytes(StandardCharsets.UTF_8));

		} else {
			File file = new File(data, path);
			if (file.isFile())
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			else
				send(exchange, 404, new byte[0]);
		}
	}

	private static JsonArray read(File data, String name) throws IOException {
		try (Reader reader = Files.newBufferedReader(new File(data, name).toPath())) {
			return JsonParser.parseReader(reader).getAsJsonArray();
		}
	}

	/** The record with only the fields of a comma list; "-" or none: all of them. */
	private static JsonObject select(JsonObject record, String fields) {
		if (fields == null || fields.equals("-"))
			return record;
		JsonObject selected = new JsonObject();
		for (String field : fields.split(","))
			if (record.has(field))
				selected.add(field, record.get(field));
		return selected;
	}

	/** The first records of the array by a numeric field, highest first. */
	private static JsonArray newestFirst(JsonArray records, String field, int size) {
		List<JsonElement> sorted = new ArrayList<JsonElement>();
		records.forEach(sorted::add);
		sorted.sort(Comparator.comparingLong((JsonElement record) -> record.getAsJsonObject().get(field).getAsLong()).reversed());
		JsonArray newest = new JsonArray();
		sorted.stream().limit(size).forEach(newest::add);
		return newest;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

}
