/*
 * Data holder for a plugin's JSON details. Fields absent from a response, such as versions in list
 * results, stay null.
 */
package is.hw.bukget.api.requests;

public class PluginDetails {

	public String slug;
	public String plugin_name;
	public String description;
	public String[] authors;
	public String server;
	public String logo;
	public String logo_full;
	public String webpage;
	public String dbo_page;
			
	public String[] categories;
	
	public PluginVersion[] versions;
	
}
