package is.hw.bukget.api.requests;

import java.util.Map;

public class PluginDetailRequest extends RequestObject {

	@Override
	public PluginDetailResponse getResponse (Map<String, String> fields) {
		
		if (fields == null || !fields.containsKey("slug"))
			return null;
		
		String reqUrl = "http://api.bukget.org/3/plugins/bukkit/" + encode(fields.get("slug")) + "?";
		
		for (Map.Entry<String, String> field : fields.entrySet()) {
		    reqUrl = reqUrl.concat(field.getKey() + "=" + encode(field.getValue()) + "&");
		}
		
		return new PluginDetailResponse( getContentFromURL(reqUrl) );
		
	}
	
	
}
