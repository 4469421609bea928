package is.hw.bukget.api.requests;

import java.util.Map;

public class PluginListRequest extends RequestObject {
	

	@Override
	public PluginListResponse getResponse (Map<String, String> fields) {
				
		String reqUrl = "http://api.bukget.org/3/plugins/bukkit?";
		
		for (Map.Entry<String, String> field : fields.entrySet()) {
			
		    reqUrl = reqUrl.concat(field.getKey() + "=" + field.getValue());
		    reqUrl = reqUrl.concat("&");
		    
		}
		
		return new PluginListResponse( getContentFromURL(reqUrl) );
		
	}
	
}
