/*
 * Re-runs metadata processing for a list of update requests: each requested object is read,
 * checked against its stored metadata status and, unless reported fresh, sent to one target along
 * with a status write request. When an object changed significantly its children are processed
 * recursively, each carrying the timestamps of its ancestors as related objects. A bounded set of
 * recent ids kept in the process context stops an object from being handled twice, and counters
 * for roots, all handled objects and skips go into the context's statistics.
 */
package pl.edu.sybeto.yadda.process.bwmeta.source;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.model.ElementTreeNode;
import pl.edu.sybeto.yadda.client.model.IProcessedElement;
import pl.edu.sybeto.yadda.client.model.MetaStatus;
import pl.edu.sybeto.yadda.client.model.UpdateRequest;
import pl.edu.sybeto.yadda.client.model.WriteStatusRequest;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.common.utils.StackTraceUtil;
import pl.edu.sybeto.yadda.process.AbstractSingleTargetNode;
import pl.edu.sybeto.yadda.process.Element;
import pl.edu.sybeto.yadda.process.IProcess;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.util.StatPerformanceLogger;
import pl.edu.sybeto.yadda.service2.process.progress.ProcessProgressMonitor;

public class UpdateRequestSourceNode2 extends AbstractSingleTargetNode<List<UpdateRequest>, IProcessedElement> {

	private static final Logger log = LoggerFactory.getLogger(UpdateRequestSourceNode2.class);

    public final static String TASK_NAME = "RebuildMetadataTask";

	protected CatalogElementSourceIteratorFactory iteratorFactory;

	@Override
	protected IProcess<List<UpdateRequest>, IProcessedElement> newProcess(ProcessContext context, IProcess<IProcessedElement, ?> target) {
		return new Process(context, target);
	}

	protected class Process extends SingleTargetProcess {

        private ProcessProgressMonitor monitor;

		protected int skipped = 0;
		
		protected int childrenProcessed = 0;
		
		protected int processed = 0;

		StatPerformanceLogger perfLogger;

		public Process(ProcessContext context, IProcess<IProcessedElement, ?> target) {
			super(context, target);
			this.monitor = (ProcessProgressMonitor) context.get("ProcessProgressMonitor");
			this.perfLogger = new StatPerformanceLogger(context, 1000);
			// The buffer lives in the context and is replaced by an empty set whenever a Process
			// is built, so repeats are caught across all requests and recursion levels of this
			// process.
			context.put("processedBuffer", new LinkedHashSet<String>());
		}

		@Override
		protected void processElement(Element<List<UpdateRequest>> element) throws Exception {
            if (monitor != null) {
                monitor.noteTaskStart(TASK_NAME);
                // The total counts only root requests, while progress also grows by 10 for every
                // ten handled objects, children included.
                monitor.setTotal(TASK_NAME, element.getData().size());
            }
			for (UpdateRequest req : element.getData()) {
				// Each root starts with no related objects and without force, so it is skipped
				// when its metadata is fresh.
				processItem(req.getId(), new HashMap<String, Date>(), false);
				processed++;
				updateStats();
                if (monitor != null) {
                    monitor.incrementProgress(TASK_NAME);
                }

				perfLogger.tick();
			}
            if (monitor != null) {
                monitor.noteTaskFinished(TASK_NAME);
            }
			
			perfLogger.finish();
		}

		/**
		 * All failures are caught here, logged and reported with an empty id list, so a failing
		 * child never stops its parent or the request loop; the failed id stays in the buffer and
		 * is not retried while it remains there.
		 */
		protected void processItem(String extId, Map<String, Date> relatedObjects, boolean force) throws Exception {
			try {
				Set<String> processedItems = (Set<String>) context.get("processedBuffer");
				if (processedItems.contains(extId)) {
					skipped++;
					updateStats();
					return;
				}
				// Trimmed to 2000 before the add, so the buffer holds at most 2001 ids; older ids
				// fall out and may be handled again.
				while (processedItems.size() > 2000) {
					processedItems.remove(processedItems.iterator().next());
				}
				processedItems.add(extId);
				
				CatalogElement e = iteratorFactory.readObject(extId, false);
				if (e == null) {
					throw new YaddaException("Element contents not found");
				}

				// Fresh metadata ends the item here, so its children are not visited.
				if (e.hasFreshMeta(null, relatedObjects)) {
					skipped++;
					updateStats();
					return;
				} else if (e.getElement() == null && e.getNonElement() == null && !e.isDeleted()) {
					throw new YaddaException("Element contents not found");
				}
				feedTarget(e);

				updateStats();

				// Children always recurse with force, so below a significantly changed parent
				// every descendant that is not fresh is fed and its children visited; each level
				// gets a copy of the related map extended with its parent's extId and timestamp.
				if (e.hasSignificantChanges() || force) {
					List<String> childrenIds = getChildrenIds(e);

					Map<String, Date> childRelatedObjects = new HashMap<String, Date>(relatedObjects);
					childRelatedObjects.put(e.getExtId(), e.getElementTimestamp());

					for (String childId : childrenIds) {
						processItem(childId, childRelatedObjects, true);
					}
				}

				// The status is written after the children and records only the related timestamps
				// passed in, not this element's own; an object with only non-element content gets
				// no status.
				if (e.getElement() != null || e.isDeleted()) {
					MetaStatus ms = (e.isDeleted() ? new MetaStatus(e.getExtId(), e.getElementTimestamp()) : new MetaStatus(e.getElement(), e
							.getElementTimestamp()));
					ms.setTimestampsOfRelatedObjects(new HashMap<String, Date>(relatedObjects));
					feedTarget(new WriteStatusRequest(e.getId(), ms));
				}

				childrenProcessed++;
				if (childrenProcessed % 10 == 0) {
					if (monitor != null) {
						monitor.incrementProgress(TASK_NAME, 10);
					}
				}

				perfLogger.tick();
			} catch (Exception e) {
				log.error("Could'nt process object with id " + extId, e);
				if (context.getListener() != null) {
					context.getListener().notifyEvent("rebuildMeta.processElement", new String[]{}, "ERROR", StackTraceUtil.getStackTrace(e));
				}
			}
		}

		protected List<String> getChildrenIds(CatalogElement e) throws Exception {
			List<String> childrenIds = new LinkedList<String>();
			// Null or empty children give an empty list.
			if (e.getChildren() != null && !e.getChildren().isEmpty()) {
				for (ElementTreeNode child : e.getChildren()) {
					childrenIds.add(child.getElementExtId());
				}
			}
			return childrenIds;
		}

        protected void updateStats() {
            if (!context.containsKey("PROCESSING_STATS")) {
                context.put("PROCESSING_STATS", new HashMap<String, Serializable>());
            }
            @SuppressWarnings("unchecked")
            Map<String, Serializable> stats = (Map<String, Serializable>) context.get("PROCESSING_STATS");
            stats.put("ROOT_OBJECTS_PROCESSED", processed);
            stats.put("TOTAL_OBJECTS_PROCESSED", childrenProcessed);
            stats.put("OBJECTS_SKIPPED", skipped);
        }
	}

	/*
	 * Configuration and Spring helpers
	 */
	@Required
	public void setIteratorFactory(CatalogElementSourceIteratorFactory iteratorFactory) {
		this.iteratorFactory = iteratorFactory;
	}

}
