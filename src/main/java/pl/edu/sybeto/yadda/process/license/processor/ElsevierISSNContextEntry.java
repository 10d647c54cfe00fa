/*
 * Keeps a journal's ISSN and EISSN together with one date per element id, stored by
 * putDateForExtId and read back by getDateForExtId. The map starts empty with each entry. Putting
 * an id again replaces its date, and an id never put reads as null.
 */
package pl.edu.sybeto.yadda.process.license.processor;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Cached ISSN and EISSN of a journal, with the licensing dates found for its numbers.
 */
public class ElsevierISSNContextEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String issn;

    private final String eissn;

    private final Map<String, Date> datesByExtId = new HashMap<String, Date>();

    public ElsevierISSNContextEntry(String issn, String eissn) {
        this.issn = issn;
        this.eissn = eissn;
    }

    public String getIssn() {
        return issn;
    }

    public String getEissn() {
        return eissn;
    }

    public void putDateForExtId(String extId, Date date) {
        datesByExtId.put(extId, date);
    }

    public Date getDateForExtId(String extId) {
        return datesByExtId.get(extId);
    }
}
