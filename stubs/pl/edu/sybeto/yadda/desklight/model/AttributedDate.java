// Stand-in for the maker's desklight model library: a date or date range with its kind (published, issued ...).
package pl.edu.sybeto.yadda.desklight.model;

public class AttributedDate {

    private final String attribute;
    private final PartialDate fromDate;
    private final PartialDate toDate;

    public AttributedDate(String attribute, PartialDate fromDate, PartialDate toDate) {
        this.attribute = attribute;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public AttributedDate(String attribute, PartialDate date) {
        this(attribute, date, null);
    }

    public String getAttribute() {
        return attribute;
    }

    public PartialDate getFromDate() {
        return fromDate;
    }

    public PartialDate getToDate() {
        return toDate;
    }

    public boolean isRange() {
        return toDate != null;
    }
}
