/*
 * Selects the licenses that carry the Elsevier title-group license prefix from a collection of
 * license strings. The attributes map is ignored.
 */
package pl.edu.sybeto.yadda.process.license.processor.tags;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.process.license.processor.picker.ILicensePicker;

public class ElsevierTitlegroupsLicensePicker implements ILicensePicker {

    
    @Override
    public Collection<String> pick(Collection<String> source, Map<String, Object> attrs) {
        if (source == null || source.size() <= 0) {
            // Null or empty input yields null, not an empty set; the facade treats null as nothing
            // picked.
            return null;
        } else {
            // A set drops duplicate licenses and does not keep the input order.
            Set<String> result = new HashSet<String>();
            for (String currentSource : source) {
                if (currentSource.startsWith("aas.security.license.elsevier:titlegroup:")) {
                    result.add(currentSource);
                }
            }
            return result;
        }
    }

}
