package pl.edu.sybeto.yadda.process.util;

import org.slf4j.Logger;

/**
 * Counts processed items and logs the count and rate every given number of items.
 */
public class PerformanceLogger {

    protected final Logger log;

    protected final int every;

    protected final long start = System.currentTimeMillis();

    protected long count = 0;

    public PerformanceLogger(Logger log, int every) {
        this.log = log;
        this.every = every;
    }

    public void tick() {
        count++;
        if (count % every == 0) {
            log.info("Processed {} items ({} items/s)", count, String.format("%.2f", getRate()));
        }
    }

    public void finish() {
        log.info("Finished: {} items processed in {} ms ({} items/s)",
                new Object[] { count, getTime(), String.format("%.2f", getRate()) });
    }

    /**
     * Milliseconds since this logger was made.
     */
    protected long getTime() {
        return System.currentTimeMillis() - start;
    }

    /**
     * Items per second since this logger was made.
     */
    protected double getRate() {
        return count * 1000.0 / Math.max(getTime(), 1);
    }
}
