package is.hw.bukget.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import standin.ApiStandIn;

/** Starts the API stand-in on a data folder and points this JVM's HTTP proxy at it, as -Dhttp.proxyHost/-Dhttp.proxyPort do. */
public class TestApi {

	public static HttpServer start(File data) throws IOException {
		HttpServer server = ApiStandIn.start(data, 0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public static void write(File data, String name, String json) throws IOException {
		Files.write(new File(data, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/** A plugin record; each version is {version, date, md5, download}. */
	public static String plugin(String slug, String name, String[]... versions) {
		StringBuilder json = new StringBuilder("{\"slug\":\"" + slug + "\",\"plugin_name\":\"" + name
				+ "\",\"description\":\"About " + name + ".\",\"authors\":[\"anna\"],\"versions\":[");
		for (int i = 0; i < versions.length; i++)
			json.append(i > 0 ? "," : "").append(String.format("{\"version\":\"%s\",\"date\":%s,\"md5\":\"%s\",\"download\":\"%s\"}", (Object[]) versions[i]));
		return json.append("]}").toString();
	}

}
