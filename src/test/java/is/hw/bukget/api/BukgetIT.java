package is.hw.bukget.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import is.hw.bukget.api.requests.Generation;
import is.hw.bukget.api.requests.GenerationRequest;
import is.hw.bukget.api.requests.PluginDetailRequest;
import is.hw.bukget.api.requests.PluginDetails;
import is.hw.bukget.api.requests.PluginListRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class BukgetIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer api;

	@Before
	public void startApi() throws Exception {
		File data = tmp.newFolder("api");
		TestApi.write(data, "plugins.json", "[" + TestApi.plugin("signs", "Signs", new String[] { "2.2", "100", "", "x" }, new String[] { "2.3", "200", "", "x" }) + ","
				+ TestApi.plugin("hello", "Hello", new String[] { "1.0", "100", "", "x" }) + "]");
		TestApi.write(data, "geninfo.json", "[{\"timestamp\":100,\"duration\":5,\"parser\":\"bukkit\",\"type\":\"full\",\"changes\":[]},"
				+ "{\"timestamp\":300,\"duration\":1,\"parser\":\"bukkit\",\"type\":\"speedy\",\"changes\":[{\"plugin\":\"signs\",\"version\":\"2.3\"}]},"
				+ "{\"timestamp\":200,\"duration\":2,\"parser\":\"bukkit\",\"type\":\"speedy\",\"changes\":[]}]");
		api = TestApi.start(data);
	}

	@After
	public void stopApi() {
		api.stop(0);
	}

	@Test
	public void consolePrintsTheAnswerForEachSlugUntilQuit() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("signs\nnope\n@q\nhello\n".getBytes("UTF-8")));
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Bukget.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String[] lines = printed.toString("UTF-8").split("\n");
		assertEquals(2, lines.length);
		assertEquals("signs", new com.google.gson.Gson().fromJson(lines[0], PluginDetails.class).slug);
		assertEquals("null", lines[1]);
	}

	@Test
	public void pluginRequestsGiveTypedBodies() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("fields", "slug,plugin_name");
		PluginDetails[] list = new PluginListRequest().getResponse(fields).getBody();
		assertEquals(2, list.length);
		assertEquals("Signs", list[0].plugin_name);
		assertNull(list[0].versions);

		fields.put("slug", "signs");
		fields.put("fields", "-");
		PluginDetails details = new PluginDetailRequest().getResponse(fields).getBody();
		assertEquals("2.3", details.versions[0].version);
		assertEquals("About Signs.", details.description);

		fields.put("slug", "nope");
		assertNull(new PluginDetailRequest().getResponse(fields).getBody());
	}

	@Test
	public void generationRequestGivesTheNewestRecords() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("size", "2");
		Generation[] gens = new GenerationRequest().getResponse(fields).getBody();
		assertEquals(2, gens.length);
		assertEquals(300, gens[0].timestamp);
		assertEquals("2.3", gens[0].changes[0].version);
		assertEquals(200, gens[1].timestamp);

		assertEquals(1, new GenerationRequest().getResponse(null).getBody().length);
	}

	@Test
	public void urlBuilders() {
		assertArrayEquals(new String[] {
				"http://api.bukget.org/3/plugins/bukkit/signs/",
				"http://api.bukget.org/3/plugins/bukkit/signs/2.3",
				"http://api.bukget.org/3/plugins/bukkit/signs/latest/download",
				"http://api.bukget.org/3/categories/bukkit/Chat",
				"http://api.bukget.org/3/authors/bukkit/anna" }, new String[] {
				Bukget.getPlugDetailsUrl("signs"),
				Bukget.getPlugDetailsUrl("signs", "2.3"),
				Bukget.getPlugDownloadUrl("signs"),
				Bukget.getPlugCategoryUrl("Chat"),
				Bukget.getAuthorCategoryUrl("anna") });
	}

}
