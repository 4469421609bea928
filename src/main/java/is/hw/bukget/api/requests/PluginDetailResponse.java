/*
 * Parses one plugin's JSON details at construction. When the body is the literal text "null",
 * parsing is skipped and getBody returns null.
 */
package is.hw.bukget.api.requests;

import org.bukkit.craftbukkit.libs.com.google.gson.Gson;

public class PluginDetailResponse extends ResponseObject {

	private PluginDetails plugData;
	
	PluginDetailResponse(String responseString) {
		super(responseString);
		
		if (responseString.equals("null"))
			return;
		
		this.plugData = new Gson().fromJson(responseString, PluginDetails.class);

	}
	
	
	public PluginDetails getBody () {
		return plugData;
	}
	
	
}
