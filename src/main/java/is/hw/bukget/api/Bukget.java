/*
 * Holds the URL constants for a remote plugin index and static helpers that join them with a slug
 * and version. Running main starts a console loop that looks up the plugin slugs typed on standard
 * input.
 */
package is.hw.bukget.api;

import is.hw.bukget.api.requests.PluginDetailRequest;
import is.hw.bukget.api.requests.PluginDetailResponse;

import java.util.HashMap;
import java.util.Scanner;

public class Bukget {

	public static final String apiBase = "http://api.bukget.org/3";
	public static final String apiGenInfo = apiBase + "/geninfo";
	
	public static final String apiPluginList = apiBase + "/plugins/bukkit";
	public static final String apiCategoryList = apiBase + "/categories";
	public static final String apiAuthorList = apiBase + "/authors/bukkit";
	
	public static final String apiSearch = apiBase + "/search";
	
	
	public Bukget() {
		
		Scanner sc = new Scanner(System.in);
		
		boolean flag = true;
		while (flag) {
			
			String line = sc.nextLine();
			if (line.equals("@q")) {
				flag = false;
				continue;
			}
			
			HashMap<String, String> field = new HashMap<String, String>();
			
			field.put("slug", line);
			field.put("fields", "-");
			
			PluginDetailResponse res = new PluginDetailRequest().getResponse(field);
			
			System.out.println(res);
			
		}
		
		
		
	}
	
	public static void main(String args[]) {
		new Bukget();
	}
	
	public static String getPlugDetailsUrl(String slug) {
		// An empty version leaves a trailing slash: slug "foo" gives the plugin list URL plus
		// "/foo/".
		return getPlugDetailsUrl(slug, "");
	}
	
	public static String getPlugDetailsUrl(String slug, String version) {
		return apiPluginList + "/" + slug + "/" + version;
	}
	
	public static String getPlugDownloadUrl(String slug) {
		return getPlugDownloadUrl(slug, "latest");
	}
	
	public static String getPlugDownloadUrl(String slug, String version) {
		return apiPluginList + "/" + slug + "/" + version + "/download";
	}
	
	public static String getPlugCategoryUrl(String category) {
		return apiCategoryList + "/bukkit/" + category;
	}
	
	public static String getAuthorCategoryUrl(String category) {
		return apiAuthorList + "/" + category;
	}
	
}
