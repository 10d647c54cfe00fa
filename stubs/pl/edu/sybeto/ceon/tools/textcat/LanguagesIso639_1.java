// Stand-in for the maker's language tools: ISO 639-1 code check backed by java.util.Locale.
package pl.edu.sybeto.ceon.tools.textcat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LanguagesIso639_1 {

    private static final Set<String> CODES = new HashSet<String>(Arrays.asList(Locale.getISOLanguages()));

    public static boolean isValid(String code) {
        return code != null && CODES.contains(code);
    }
}
