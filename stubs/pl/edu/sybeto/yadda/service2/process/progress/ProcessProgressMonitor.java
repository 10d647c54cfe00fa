// Stand-in for the maker's service library: progress of process tasks, kept in memory.
package pl.edu.sybeto.yadda.service2.process.progress;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProcessProgressMonitor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Set<String> started = new HashSet<String>();
    private final Set<String> finished = new HashSet<String>();
    private final Map<String, Long> totals = new HashMap<String, Long>();
    private final Map<String, Long> progress = new HashMap<String, Long>();

    public synchronized void noteTaskStart(String task) {
        started.add(task);
        finished.remove(task);
    }

    public synchronized void setTotal(String task, long total) {
        totals.put(task, total);
    }

    public void incrementProgress(String task) {
        incrementProgress(task, 1);
    }

    public synchronized void incrementProgress(String task, int by) {
        progress.put(task, getProgress(task) + by);
    }

    public synchronized void noteTaskFinished(String task) {
        finished.add(task);
    }

    public synchronized boolean isStarted(String task) { return started.contains(task); }
    public synchronized boolean isFinished(String task) { return finished.contains(task); }
    public synchronized Long getTotal(String task) { return totals.get(task); }

    public synchronized long getProgress(String task) {
        Long p = progress.get(task);
        return p == null ? 0 : p;
    }
}
