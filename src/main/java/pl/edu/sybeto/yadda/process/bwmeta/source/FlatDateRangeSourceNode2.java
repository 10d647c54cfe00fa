/*
 * Turns a date range into a stream of catalog elements: ids in the range come from the iterator
 * factory, each object is read (with ancestors when configured) and forwarded to one target
 * process. The node's flags pick the id query and filter what is forwarded, while tags and
 * collection come from the process context. A set of recently seen ids drops repeats, and the
 * progress monitor and the context's processing statistics are updated as ids are consumed.
 */
package pl.edu.sybeto.yadda.process.bwmeta.source;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.common.utils.StackTraceUtil;
import pl.edu.sybeto.yadda.process.AbstractSingleTargetNode;
import pl.edu.sybeto.yadda.process.Element;
import pl.edu.sybeto.yadda.process.IProcess;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.harvester.DateRange;
import pl.edu.sybeto.yadda.process.util.PerformanceLogger;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.process.progress.ProcessProgressMonitor;

/**
 * Source node pobierający ze źródła identyfikatory obiektów z zadanego zakresu dat,
 * odczytujący te obiekty (wraz z ancestors, jeśli jest ustawione) i przekazujący je
 * do targetNode. Obiekty podrzędne nie są pobierane.
 * 
 */
public class FlatDateRangeSourceNode2 extends AbstractSingleTargetNode<DateRange, CatalogElement> {
	
	private static final Logger log = LoggerFactory.getLogger(FlatDateRangeSourceNode2.class);
	
	public final static String TASK_NAME = "FlatRebuildMetadataTask";

	protected CatalogElementSourceIteratorFactory iteratorFactory;

    /**
     * When true, ids are queried by part stamps of the PROCESSING_STATUS part instead of by update
     * time.
     */
    protected boolean onlyPreprocessed;
    
	protected boolean onlyDeleted;
    
    /**
     * Passed to readObject so each object is read together with its ancestors.
     */
    protected boolean fetchAncestors;

	/**
	 * Builds Process directly instead of going through newProcess, so a null targetNode gives a
	 * Process with a null target that reads ids but forwards nothing.
	 */
	@Override
	public IProcess<DateRange, CatalogElement> init(ProcessContext context) {
		IProcess<CatalogElement, ?> target = (targetNode == null ? null : targetNode.init(context)); 
		return new Process(context, target);
	}

	@Override
	protected IProcess<DateRange, CatalogElement> newProcess(ProcessContext context, IProcess<CatalogElement, ?> target) {
		throw new IllegalStateException();
	}

	protected class Process extends SingleTargetProcess {
        
        private ProcessProgressMonitor monitor;
        
		protected int processed = 0;
		
		protected IProcess<CatalogElement, ?> markerTarget;

	    PerformanceLogger perfLogger = new PerformanceLogger(log, 1000);
		
		/**
		 * The monitor is optional: without a ProcessProgressMonitor entry in the context it stays
		 * null and every monitor call is skipped.
		 */
		public Process(ProcessContext context, IProcess<CatalogElement, ?> target) {
			super(context, target);
            monitor = (ProcessProgressMonitor) context.get("ProcessProgressMonitor");
		}

		@Override
		protected void processElement(Element<DateRange> element) throws Exception {
        	
            String[] tags = (String[]) context.get("tags");
            String collection = (String) context.get("collection");
            
            // An open end defaults to now and a future end is clamped to now, so an end a week
            // ahead becomes the current time; finishDate also bounds the timestamp check below.
            Date finishDate = (element.getData().getEndUpdated() == null ? new Date() : element.getData().getEndUpdated()); 
            
            if (finishDate.after(new Date())) {
            	finishDate = new Date();
            }
            
            log.info(
                    "Processing elements in the period since {} up to {}",
                    (element.getData().getStartUpdated() != null ? element.getData().getStartUpdated() : "<unlimited>"), finishDate);
            
            if (tags != null) {
                log.info("Only elements having tags from the following list will be processed: {}", ArrayUtils.toString(tags));
            } else {
                log.info("Tags won't be taken in account to select elements to be processed");
            }

			Iterator<String> it;

			if (onlyPreprocessed) {
				it = iteratorFactory.createIdIteratorByPartstamps(element.getData().getStartUpdated(), finishDate,
						new String[] { "PROCESSING_STATUS" }, tags, collection);
			} else {
				it = iteratorFactory.createIdIterator(element.getData().getStartUpdated(), finishDate, tags, collection);
			}

            if (monitor != null) {
                monitor.noteTaskStart(TASK_NAME);
                if (it instanceof CountingIterator) {
                    monitor.setTotal(TASK_NAME, ((CountingIterator) it).count());
                }
            }
			
			// Insertion order matters: the set's iterator returns the oldest id first, so eviction
			// drops the earliest seen ids.
			Set<String> processedItems = new LinkedHashSet<String>();
			// Thread.interrupted clears the interrupt flag as it checks it, so an interrupt ends
			// the loop quietly and the monitor is still told the task finished.
			while (it.hasNext() && !Thread.interrupted()) {
				String nextId = it.next();
				
				// skipping already processed items
				if (processedItems.contains(nextId)) {
					continue;
				}
				// Before each add the set is trimmed to 20000, so it holds at most 20001 ids and a
				// repeat seen further apart than that is processed again.
				while (processedItems.size() > 20000) {
					processedItems.remove(processedItems.iterator().next());
				}
				processedItems.add(nextId);
				
                try {
                	CatalogElement e = iteratorFactory.readObject(nextId, fetchAncestors);
    				
    				// The timestamp must be strictly before finishDate; objects failing any check
    				// are dropped silently but still counted.
    				if (e != null && target != null && (!onlyDeleted || e.isDeleted())
    						&& e.getElementTimestamp().before(finishDate)) {
    					target.process(e);
    				}
                } catch (Exception ex) {
                	// A failing id is reported and logged and the loop moves on, so one bad object
                	// does not abort the range.
                	if (context.getListener() != null) {
                		context.getListener().notifyEvent("rebuildMeta.processElement", new String[]{nextId}, "ERROR", StackTraceUtil.getStackTrace(ex));
                	}
                	log.error("Could'nt process object with id " + nextId, ex);    
                }

                // Counts every id that passed the duplicate check, whether it was forwarded,
                // filtered out or failed.
                processed++;

                // The check runs after the increment, so 10 is added at counts 10, 20 and so on.
                // After 25 ids the monitor shows 20.
                if (processed % 10 == 0) {
                    if (monitor != null) {
                        monitor.incrementProgress(TASK_NAME, 10);
                    }
                }
			    
                perfLogger.tick();
                
                updateStats();
			}
            if (monitor != null) {
                monitor.noteTaskFinished(TASK_NAME);
            }

			perfLogger.finish();
			
			log.info("Sending elements finished.");
		}

        /**
         * Runs after every id, creating the shared statistics map on first use and overwriting the
         * root count, so the numbers stay current if the loop stops early.
         */
        protected void updateStats() {
            if (!context.containsKey("PROCESSING_STATS")) {
                context.put("PROCESSING_STATS", new HashMap<String, Serializable>());
            }
            @SuppressWarnings("unchecked")
            Map<String, Serializable> stats = (Map<String, Serializable>) context.get("PROCESSING_STATS");
            stats.put("ROOT_OBJECTS_PROCESSED", processed);
        }
	}

	/*
	 * Configuration and Spring helpers
	 */
	
	public void setIteratorFactory(CatalogElementSourceIteratorFactory iteratorFactory) {
		this.iteratorFactory = iteratorFactory;
	}
	
	public void setFetchAncestors(boolean fetchAncestors) {
		this.fetchAncestors = fetchAncestors;
	}

	public void setOnlyPreprocessed(boolean onlyPreprocessed) {
		this.onlyPreprocessed = onlyPreprocessed;
	}

	public void setOnlyDeleted(boolean onlyDeleted) {
		this.onlyDeleted = onlyDeleted;
	}

}
