package pl.edu.sybeto.yadda.process.license.processor.holder;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the licenses a module works out for one element.
 */
public class LicenseCollectionHolder implements IDataHolder {

    private final Set<String> licenses = new LinkedHashSet<String>();

    public void addAllLicenses(Collection<String> licenses) {
        this.licenses.addAll(licenses);
    }

    public Collection<String> getLicenses() {
        return licenses;
    }
}
