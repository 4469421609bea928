/*
 * Fetches generation info from the generation endpoint. A null fields map is treated as empty, and
 * a size query parameter is appended only when "size" maps to a non-null value.
 */
package is.hw.bukget.api.requests;

import is.hw.bukget.api.Bukget;

import java.util.HashMap;
import java.util.Map;

public class GenerationRequest extends RequestObject {

	@Override
	public GenerationResponse getResponse (Map<String, String> fields) {
		
		if (fields == null)
			fields = new HashMap<String, String>();
		
		if (fields.containsKey("size") && fields.get("size") != null)
			return new GenerationResponse( getContentFromURL(Bukget.apiGenInfo + "?size=" + fields.get("size")) );
		
		return new GenerationResponse( getContentFromURL(Bukget.apiGenInfo) );
		
	}

	
	
	
	
}
