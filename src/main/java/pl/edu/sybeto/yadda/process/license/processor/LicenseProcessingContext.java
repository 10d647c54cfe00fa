package pl.edu.sybeto.yadda.process.license.processor;

import java.io.Serializable;
import java.util.Map;

/**
 * What a license module works on: the element, the holder collecting results, the license
 * configuration and the process's shared values.
 */
public class LicenseProcessingContext<E, H> {

    private final E element;

    private final H batchHolder;

    private final Object licenseConfig;

    private final Map<String, Serializable> processContextMap;

    public LicenseProcessingContext(E element, H batchHolder, Object licenseConfig,
            Map<String, Serializable> processContextMap) {
        this.element = element;
        this.batchHolder = batchHolder;
        this.licenseConfig = licenseConfig;
        this.processContextMap = processContextMap;
    }

    public E getElement() {
        return element;
    }

    public H getBatchHolder() {
        return batchHolder;
    }

    public Object getLicenseConfig() {
        return licenseConfig;
    }

    public Map<String, Serializable> getProcessContextMap() {
        return processContextMap;
    }
}
