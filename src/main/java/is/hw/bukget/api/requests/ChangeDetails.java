/*
 * Data holder naming the plugin and version involved in a change.
 */
package is.hw.bukget.api.requests;

public class ChangeDetails {

	public String version;
	public String plugin;
	
}
