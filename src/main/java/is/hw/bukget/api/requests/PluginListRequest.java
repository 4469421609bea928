/*
 * Builds a plugin list URL with each field appended raw as key=value followed by "&". For example,
 * {"fields": "slug"} gives the list URL plus "?fields=slug&"; the map must be non-null.
 */
package is.hw.bukget.api.requests;

import is.hw.bukget.api.Bukget;

import java.util.Map;

public class PluginListRequest extends RequestObject {
	

	@Override
	public PluginListResponse getResponse (Map<String, String> fields) {
				
		String reqUrl = Bukget.apiPluginList + "?";
		
		for (Map.Entry<String, String> field : fields.entrySet()) {
			
		    reqUrl = reqUrl.concat(field.getKey() + "=" + field.getValue());
		    reqUrl = reqUrl.concat("&");
		    
		}
		
		return new PluginListResponse( getContentFromURL(reqUrl) );
		
	}
	
}
