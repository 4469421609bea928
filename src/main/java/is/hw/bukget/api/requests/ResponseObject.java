/*
 * Base for responses that keeps the raw response text and returns it from toString.
 */
package is.hw.bukget.api.requests;

abstract class ResponseObject {

	private String responseString;
	
	ResponseObject(String responseString) {
		
		this.responseString = responseString;
		
	}
	
	@Override
	public String toString() {
		return responseString;
	}
	
}
