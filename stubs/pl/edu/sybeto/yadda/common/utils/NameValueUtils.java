// Stand-in for the maker's common library: name=value strings.
package pl.edu.sybeto.yadda.common.utils;

public class NameValueUtils {

    public static String prepareValue(String name, String value) {
        return name + "=" + value;
    }
}
