// Stand-in for the maker's search model library: a date with its precision.
package pl.edu.sybeto.yadda.search.model;

import java.util.Date;

import pl.edu.sybeto.ceon.commons.utils.DateUtils;

public class SDate {
    private final Date date;
    private final DateUtils.Precision precision;

    public SDate(Date date, DateUtils.Precision precision) {
        this.date = date;
        this.precision = precision;
    }

    public Date getDate() { return date; }
    public DateUtils.Precision getPrecision() { return precision; }
}
