/*
 * Data holder grouping category entries in a public set.
 */
package is.hw.bukget.api.requests;

import java.util.Set;

public class CategoryListing {

	public Set<CategoryListingEntry> categories;
	
	
}
