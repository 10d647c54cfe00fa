/*
 * Counts items like its parent and, whenever the parent logs (every `every` ticks) and once more
 * on finish, copies the count, elapsed milliseconds and rate into a map kept in the shared process
 * context under PROCESSING_STATS. The map is created on first use, so later readers of the context
 * see the latest figures.
 */
package pl.edu.sybeto.yadda.process.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ProcessContext;

/**
 * A {@link PerformanceLogger} that also keeps its figures in the context's PROCESSING_STATS map.
 */
public class StatPerformanceLogger extends PerformanceLogger {

    public static final String STATS_KEY = "PROCESSING_STATS";

    private final ProcessContext context;

    public StatPerformanceLogger(ProcessContext context, int every) {
        super(LoggerFactory.getLogger(StatPerformanceLogger.class), every);
        this.context = context;
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick has already incremented count, so with every = 100 the 100th call both logs
        // and updates the stats.
        if (count % every == 0) {
            updateStats();
        }
    }

    @Override
    public void finish() {
        super.finish();
        updateStats();
    }

    protected void updateStats() {
        if (!context.containsKey(STATS_KEY)) {
            context.put(STATS_KEY, new HashMap<String, Serializable>());
        }
        @SuppressWarnings("unchecked")
        Map<String, Serializable> stats = (Map<String, Serializable>) context.get(STATS_KEY);
        stats.put("PERFORMANCE_COUNT", count);
        stats.put("PERFORMANCE_TIME_MS", getTime());
        stats.put("PERFORMANCE_RATE", getRate());
    }
}
