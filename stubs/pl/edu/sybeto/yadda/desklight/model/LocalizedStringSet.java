// Stand-in for the maker's desklight model library: texts of one field in several languages, one of them the default.
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

public class LocalizedStringSet {

    private final List<LocalizedString> values = new ArrayList<LocalizedString>();
    private LocalizedString defaultValue;

    /** Adds a value; the first one added becomes the default unless one is set. */
    public void add(LocalizedString value) {
        values.add(value);
        if (defaultValue == null) {
            defaultValue = value;
        }
    }

    /** Adds a value and makes it the default. */
    public void setDefault(LocalizedString value) {
        if (!values.contains(value)) {
            values.add(value);
        }
        defaultValue = value;
    }

    public LocalizedString getDefault() {
        return defaultValue;
    }

    public List<LocalizedString> getValues() {
        return values;
    }
}
