// Stand-in for the maker's categorization service library: value normalization.
package pl.edu.sybeto.yadda.service2.categorization;

public class SimcatModelUtils {
    public static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }
}
