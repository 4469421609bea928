/*
 * Data holder for a permission's role and default value.
 */
package is.hw.bukget.api.requests;

public class PluginPermissionEntry {

	public String role;
	public String defaultPerm;
	
}
