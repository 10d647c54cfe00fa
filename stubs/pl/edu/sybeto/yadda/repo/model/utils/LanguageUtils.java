// Stand-in for the maker's repository library: language codes canonicalised via java.util.Locale.
package pl.edu.sybeto.yadda.repo.model.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import org.apache.commons.lang.StringUtils;

public class LanguageUtils {

    /** 2-letter code, 3-letter code and lower-case English name, each to the 2-letter code. */
    private static final Map<String, String> CODES = new HashMap<String, String>();
    static {
        for (String code : Locale.getISOLanguages()) {
            Locale l = new Locale(code);
            CODES.put(code, code);
            try {
                CODES.put(l.getISO3Language(), code);
            } catch (MissingResourceException e) {
                // no 3-letter code for this one
            }
            String name = l.getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
            if (!CODES.containsKey(name)) {
                CODES.put(name, code);
            }
        }
    }

    public static String canonicalLang(String lang) {
        if (StringUtils.isBlank(lang)) {
            return null;
        }
        return CODES.get(lang.trim().toLowerCase(Locale.ENGLISH));
    }

    public static boolean equalLangs(String a, String b) {
        String ca = canonicalLang(a);
        return ca != null && ca.equals(canonicalLang(b));
    }
}
