// Stand-in for the maker's desklight model library: precision of a partial date.
package pl.edu.sybeto.yadda.desklight.model;

import pl.edu.sybeto.ceon.commons.utils.DateUtils;

public enum DatePrecision {
    YEAR("yyyy", DateUtils.Precision.YEAR),
    MONTH("yyyy-MM", DateUtils.Precision.MONTH),
    DAY("yyyy-MM-dd", DateUtils.Precision.DAY);

    private final String pattern;
    private final DateUtils.Precision precission;

    private DatePrecision(String pattern, DateUtils.Precision precission) {
        this.pattern = pattern;
        this.precission = precission;
    }

    public String getPattern() {
        return pattern;
    }

    public DateUtils.Precision getPrecission() {
        return precission;
    }
}
