/*
 * Parses a JSON array of generation records into Generation objects at construction. The raw text
 * stays in the base class for toString.
 */
package is.hw.bukget.api.requests;

import org.bukkit.craftbukkit.libs.com.google.gson.Gson;

public class GenerationResponse extends ResponseObject {

	private Generation[] genList;
	
	public GenerationResponse(String responseString) {
		super(responseString);
		
		this.genList = new Gson().fromJson(responseString, Generation[].class);
		
	}
	
	
	
	public Generation[] getBody () {
		return genList;
	}

	
	
}
