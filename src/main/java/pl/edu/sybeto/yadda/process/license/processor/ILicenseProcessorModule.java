package pl.edu.sybeto.yadda.process.license.processor;

import java.io.Serializable;
import java.util.Map;

/**
 * Module working out licenses of an element into a holder.
 */
public interface ILicenseProcessorModule<E, H> {

    void init(Map<String, Serializable> context);

    void process(LicenseProcessingContext<E, H> ctx) throws LicenseProcessorException;
}
