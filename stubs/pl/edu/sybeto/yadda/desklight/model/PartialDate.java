// Stand-in for the maker's desklight model library: a date known to a year, month or day.
package pl.edu.sybeto.yadda.desklight.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PartialDate {

    private final String text;
    private final DatePrecision precission;

    public PartialDate(String text, DatePrecision precission) {
        this.text = text;
        this.precission = precission;
    }

    /** Precision from the text's form: yyyy, yyyy-MM or yyyy-MM-dd. */
    public PartialDate(String text) {
        this(text, text == null || text.trim().length() <= 4 ? DatePrecision.YEAR
                : text.trim().length() <= 7 ? DatePrecision.MONTH : DatePrecision.DAY);
    }

    public String getText() {
        return text;
    }

    public DatePrecision getPrecission() {
        return precission;
    }

    /** The start of the period in the default time zone; null when there is no text. */
    public Date getDate() throws ParseException {
        if (text == null) {
            return null;
        }
        return new SimpleDateFormat(precission.getPattern()).parse(text.trim());
    }

    @Override
    public String toString() {
        return text;
    }
}
