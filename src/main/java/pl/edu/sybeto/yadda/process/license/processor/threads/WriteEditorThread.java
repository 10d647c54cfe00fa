/*
 * Worker that takes lists of editor operations and applies each non-empty list to the editor
 * facade as one transactional batch. It logs the list size before the call and the elapsed
 * milliseconds after it. A null or empty list only produces a debug message.
 */
package pl.edu.sybeto.yadda.process.license.processor.threads;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.service2.editor.EditorOperation;
import pl.edu.sybeto.yadda.service2.editor.IEditor;
import pl.edu.sybeto.yadda.service2.editor.IEditorFacade;
import pl.edu.sybeto.yadda.tools.ConsumerThread;

/**
 * 
 * ConsumerThread child, that modifies {@link IEditorFacade}, accepting a List of editor
 * operations as input.
 * 
 */
public class WriteEditorThread extends ConsumerThread<List<EditorOperation>> {

    /**
     * Logger.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Facade for services editor.
     */
    protected IEditorFacade<String> editorFacade;

    /**
     * Constructor.
     * 
     * @param handle owner thread.
     * @param editorFacade
     */
    public WriteEditorThread(Thread handle, IEditorFacade<String> editorFacade) {
        // The owner thread is handed to the consumer base class unchanged. This class keeps no
        // reference to it.
        super(handle);
        this.editorFacade = editorFacade;
    }

    @Override
    protected void consume(List<EditorOperation> item) throws Exception {
        // The null test comes first and short-circuits, so size() is never called on null. Empty
        // lists are filtered out, so the facade never receives an empty batch.
        if (item != null && item.size() > 0) {
            log.debug("Starting batch changes in catalog tags for " + item.size() + " elements...");
            // Start time in wall-clock milliseconds, used by the second log line. For example, a
            // start of 1000 and an end of 1250 logs 250 ms.
            long time = System.currentTimeMillis();
            // The whole list goes to the facade in one call in TRANSACTIONAL mode. If the batch
            // throws, the exception leaves consume through its throws clause and the duration line
            // is not logged.
            editorFacade.batch(item, IEditor.EXECUTION_MODE.TRANSACTIONAL);
            log.debug("Updating tags took " + (System.currentTimeMillis() - time) + " ms");
        } else {
            log.debug("got no items to process!");
        }
    }
}
