/*
 * Data holder for one generation record, filled from JSON by GenerationResponse.
 */
package is.hw.bukget.api.requests;

public class Generation {

	public long timestamp;
	public int duration;
	
	public String parser;
	public String type;
	
	public ChangeDetails changes[];
	
	
	
}
