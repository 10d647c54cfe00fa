/*
 * Holds two final update-date bounds and is serializable so it can travel as process data. Either
 * bound may be null to leave that side of the range open.
 */
package pl.edu.sybeto.yadda.process.harvester;

import java.io.Serializable;
import java.util.Date;

/**
 * A range of update dates; a null bound is open.
 */
public class DateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date startUpdated;

    private final Date endUpdated;

    public DateRange(Date startUpdated, Date endUpdated) {
        this.startUpdated = startUpdated;
        this.endUpdated = endUpdated;
    }

    public Date getStartUpdated() {
        return startUpdated;
    }

    public Date getEndUpdated() {
        return endUpdated;
    }
}
