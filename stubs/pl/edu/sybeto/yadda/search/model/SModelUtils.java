// Stand-in for the maker's search model library: helpers for search model values.
package pl.edu.sybeto.yadda.search.model;

import org.apache.commons.lang.StringUtils;

public class SModelUtils {
    public static final String SEPARATOR = "#";

    /** One string "id#name#role#firstName#lastName"; a missing value is left empty. */
    public static String serializeElementContributor(SElementContributor c) {
        return StringUtils.join(new String[] { StringUtils.defaultString(c.getContributorId()),
                StringUtils.defaultString(c.getName()), StringUtils.defaultString(c.getRole()),
                StringUtils.defaultString(c.getFirstName()), StringUtils.defaultString(c.getLastName()) }, SEPARATOR);
    }
}
