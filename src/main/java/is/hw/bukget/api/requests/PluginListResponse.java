/*
 * Parses a JSON array of plugin details at construction and hands the array out from getBody. The
 * raw text stays available through toString.
 */
package is.hw.bukget.api.requests;

import org.bukkit.craftbukkit.libs.com.google.gson.Gson;

public class PluginListResponse extends ResponseObject {
	
	private PluginDetails[] plugins;
	
	PluginListResponse(String responseString) {
		super(responseString);
		
		this.plugins = new Gson().fromJson(responseString, PluginDetails[].class);
		
	}

	public PluginDetails[] getBody () {
		return this.plugins;
	}
	
}
