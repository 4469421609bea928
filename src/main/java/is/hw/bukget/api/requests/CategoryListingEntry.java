/*
 * Data holder pairing a category name with its count.
 */
package is.hw.bukget.api.requests;

public class CategoryListingEntry {

	public int count;
	public String name;
	
	
}
