// Stand-in for the maker's commons library: date precision constants.
package pl.edu.sybeto.ceon.commons.utils;

public class DateUtils {

    public enum Precision {
        YEAR, MONTH, DAY
    }
}
