package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Interface for index plugins used to grab specific ancestor information
 * and store them in the index.
 */

public interface AncestorPlugin {
	
	/**
	 * Grabs information from the ancestor element and stores them in the search element
	 * @param sel
	 * @param ref
	 */
	public void process(SElement sel, Ancestor ref);
	
}
