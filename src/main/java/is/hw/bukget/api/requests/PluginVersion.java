/*
 * Data holder for one released plugin version. It carries file metadata, an MD5 string the
 * installer compares after download, dependency lists, commands and permissions.
 */
package is.hw.bukget.api.requests;

public class PluginVersion {

	public String slug;
	public String version;
	public String md5;
	public String type;
	public String status;
	public String changelog;
	public String date;
	public String fileName;
	public String link;
	public String download;
	
	public String gameVersions[];
	public String hardDepend[];
	public String softDepend[];
	
	public PluginCommandEntry commands[];
	public PluginPermissionEntry permissions[];
	
	
	
	
}
