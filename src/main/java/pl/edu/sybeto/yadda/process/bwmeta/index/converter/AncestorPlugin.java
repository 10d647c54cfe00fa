package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Plugin used to process ancestor elements
 */
interface AncestorPlugin {
    /**
     * Process current ancestor element. Separated scheme/possibilities of
     * processing is implemented for each plugin. Plugins may or may not use
     * the given search element for gathering info. Of course, such
     * implementation allows to write (overwrite) search element fields
     * 
     * @param inSearchElement
     *            search element, it may be used to gather data and is used to
     *            collect data from ancestors (plugins should write this object)
     * @param ancestor
     *            currently processed ancestor
     */
	public void process(SElement inSearchElement, Ancestor ancestor);

}
