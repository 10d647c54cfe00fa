/*
 * Pipeline node that, for each catalog element its process receives, reads the element's external
 * id and asks the metadata importer to clean the metadata stored under that id. newProcess creates
 * the inner process bound to the given context and single target. The importer is a
 * setter-injected field shared by all processes this node creates.
 */
package pl.edu.sybeto.yadda.process.mdi;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.process.AbstractSingleTargetNode;
import pl.edu.sybeto.yadda.process.Element;
import pl.edu.sybeto.yadda.process.IProcess;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.tools.mdi.MetadataImporter;

/**
 * Cleans metadata stored for the external id of each received catalog element.
 * 
 */
public class MetadataCleanerNode extends AbstractSingleTargetNode<CatalogElement, CatalogElement> {

    /**
     * Metadata importer.
     */
    private MetadataImporter metadataImporter;

    /**
     * Each call builds a fresh inner process. The inner class reads the enclosing node's importer,
     * so the setter must run before elements arrive.
     */
    @Override
    protected IProcess<CatalogElement, CatalogElement> newProcess(ProcessContext context,
            IProcess<CatalogElement, ?> target) {
        return new Process(context, target);
    }

    /**
     * Inner class, so every instance uses the metadataImporter of the node that created it.
     */
    protected class Process extends SingleTargetProcess {

        public Process(ProcessContext context, IProcess<CatalogElement, ?> target) {
            super(context, target);
        }

        @Override
        protected void processElement(Element<CatalogElement> element) throws Exception {
            // cleaning
            String extId = element.getData().getExtId();
            // The external id is passed as read, with no null or empty check here.
            metadataImporter.cleanMetadata(extId);
        }
    }

    public MetadataImporter getMetadataImporter() {
        return metadataImporter;
    }

    /**
     * @param metadataImporter metadata importer to set
     */
    public void setMetadataImporter(MetadataImporter metadataImporter) {
        // Plain field assignment. A later call replaces the importer for all processes, including
        // ones already created.
        this.metadataImporter = metadataImporter;
    }
}
