package is.hw.bukget.api.requests;

abstract class ResponseObject {

	ResponseObject(String responseString) {
		
		
	}
	
}
