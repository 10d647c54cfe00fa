// Stand-in for the maker's common library: emptiness tests.
package pl.edu.sybeto.yadda.common.utils;

import java.util.Collection;

public class Utils {

    public static boolean emptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean emptyArray(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean emptyStr(String s) {
        return s == null || s.length() == 0;
    }
}
