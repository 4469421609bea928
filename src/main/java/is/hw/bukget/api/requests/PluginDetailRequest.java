/*
 * Builds a plugin detail URL from the "slug" field, then appends every field, slug included, as a
 * key=value pair followed by "&". Each value is passed through the inherited encode. Returns null
 * when the map is null or has no slug.
 */
package is.hw.bukget.api.requests;

import is.hw.bukget.api.Bukget;

import java.util.Map;

public class PluginDetailRequest extends RequestObject {

	@Override
	public PluginDetailResponse getResponse (Map<String, String> fields) {
		
		if (fields == null || !fields.containsKey("slug"))
			return null;
		
		String reqUrl = Bukget.apiPluginList + "/" + encode(fields.get("slug")) + "?";
		
		for (Map.Entry<String, String> field : fields.entrySet()) {
		    reqUrl = reqUrl.concat(field.getKey() + "=" + encode(field.getValue()) + "&");
		}
		
		return new PluginDetailResponse( getContentFromURL(reqUrl) );
		
	}
	
	
}
