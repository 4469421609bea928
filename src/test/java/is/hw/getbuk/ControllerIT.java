package is.hw.getbuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import is.hw.bukget.api.TestApi;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.ServerStandIn;

/** The plug-in jar as the server stand-in loads it, against the API stand-in. */
public class ControllerIT {

	private static final String USAGE = "/get <info|install|remove|version> [plugin]";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer api;
	private File plugins;
	private ServerStandIn server;
	private final List<String> log = new ArrayList<String>();
	private final Logger logger = Logger.getLogger("Get");
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	/** A console that keeps what it is sent. */
	static class Sender implements CommandSender {
		final List<String> messages = new ArrayList<String>();

		@Override
		public void sendMessage(String message) {
			messages.add(message.replaceAll("\u00A7.", ""));
		}

		@Override
		public String getName() {
			return "anna";
		}
	}

	static class PlayerSender extends Sender implements Player {
	}

	@Before
	public void start() throws Exception {
		File data = tmp.newFolder("api");
		File jar = new File(data, "hello.jar");
		JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()));
		for (String entry : new String[] { "hello/plugin.yml", "is/hw/getbuk/HelloPlugin.class" }) {
			out.putNextEntry(new JarEntry(entry.replace("hello/", "")));
			InputStream in = getClass().getResourceAsStream("/" + entry);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
		}
		out.close();
		api = TestApi.start(data);

		String link = "http://localhost:" + api.getAddress().getPort() + "/hello.jar";
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(jar.toPath()))));
		StringBuilder json = new StringBuilder("[");
		json.append(TestApi.plugin("hello", "Hello", new String[] { "1.0", "100", "", link }, new String[] { "1.1", "200", md5, link }));
		json.append(",").append(TestApi.plugin("hello-bad-sum", "Hello", new String[] { "1.1", "200", "0123456789abcdef0123456789abcdef", link }));
		for (int i = 0; i < 21; i++)
			json.append(",").append(TestApi.plugin("more" + i, "More " + i, new String[] { "1", "1", "", link }));
		TestApi.write(data, "plugins.json", json.append("]").toString());

		plugins = tmp.newFolder("plugins");
		Files.copy(new File(System.getProperty("pluginJar")).toPath(), new File(plugins, "getbuk.jar").toPath());
		logger.addHandler(handler);
		server = new ServerStandIn(plugins);
	}

	@After
	public void stop() {
		logger.removeHandler(handler);
		api.stop(0);
	}

	private List<String> run(Sender sender, String line) {
		server.consoleLine(sender, line);
		return sender.messages;
	}

	private List<String> run(String line) {
		return run(new Sender(), line);
	}

	private List<String> loadedNames() {
		List<String> names = new ArrayList<String>();
		for (Plugin plugin : server.getPluginManager().getPlugins())
			names.add(plugin.getName());
		return names;
	}

	@Test
	public void enableFillsTheCache() {
		assertTrue(log.contains("Updated plugin cache: 23 in cache."));
	}

	@Test
	public void versionIsThePluginYmlVersion() {
		assertTrue(run("get version").contains("> Version 0.1"));
	}

	@Test
	public void missingOrUnknownSubCommandPrintsUsage() {
		for (String line : new String[] { "get", "get info", "get foo" })
			assertEquals(line, USAGE, String.join("|", run(line)));
	}

	@Test
	public void infoShowsTheLatestVersion() {
		assertEquals("[[Get: Info: hello], > Name: Hello, > Latest Version: 1.1, > Description: About Hello., [Get: End]]",
				run("get info hello").toString());
	}

	@Test
	public void unknownSlug() {
		assertEquals("[[Get: Info: nope] No such plugin.]", run("get info nope").toString());
		assertEquals("[[Get: Install: nope] No such plugin.]", run("get install nope").toString());
	}

	@Test
	public void installLoadsAndEnables() {
		assertTrue(run("get install hello").contains("> Hello was enabled."));
		assertTrue(new File(plugins, "hello.jar").isFile());
		assertTrue(loadedNames().contains("Hello"));
		assertEquals("[Hello from Hello.]", run("hello").toString());
	}

	@Test
	public void checksumMismatchLeavesNoFile() {
		assertTrue(run("get install hello-bad-sum").contains("> Checksum mismatch for Hello."));
		assertFalse(new File(plugins, "hello.jar").exists());
		assertFalse(loadedNames().contains("Hello"));
	}

	@Test
	public void removeFromTheConsole() {
		run("get install hello");
		List<String> said = run("get remove Hello");
		assertTrue(said.contains("> Disabled Hello"));
		assertFalse(String.join("\n", said).contains("Could not unload"));
		assertEquals("[Get]", loadedNames().toString());
		assertEquals("[Unknown command: hello]", run("hello").toString());
		assertFalse(new File(plugins, "hello.jar").exists());
	}

	@Test
	public void removeByAPlayer() {
		run("get install hello");
		assertFalse(String.join("\n", run(new PlayerSender(), "get remove Hello")).contains("Could not unload"));
		assertTrue(log.contains("anna has unloaded Hello."));
	}

	@Test
	public void tabCompletion() {
		assertEquals("[info install]", run("get i\t").toString());
		assertEquals("[hello-bad-sum]", run("get install hello-\t").toString());
		assertEquals("[[Get: info: more] Found 21 plugins, please narrow search.]", run("get info more\t").toString());
		assertEquals("[Get]", run("get remove G\t").toString());
	}

}
