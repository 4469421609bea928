/*
 * Data holder wrapping a set of Generation records.
 */
package is.hw.bukget.api.requests;

import java.util.Set;

public class GenerationSet {

	public Set<Generation> gens;
	
}
