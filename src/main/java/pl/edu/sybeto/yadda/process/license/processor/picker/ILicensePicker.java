/*
 * Contract for choosing a subset of license strings, with optional attributes.
 */
package pl.edu.sybeto.yadda.process.license.processor.picker;

import java.util.Collection;
import java.util.Map;

public interface ILicensePicker {

    public Collection<String> pick(Collection<String> source, Map<String, Object> attrs);
}
