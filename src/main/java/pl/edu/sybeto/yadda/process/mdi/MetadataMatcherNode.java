/*
 * Pipeline node that, for each received catalog element, gathers the ancestor lists of every
 * hierarchy into an Ancestors object. It then hands that object and the inner element to the
 * metadata importer's match call. newProcess creates the inner process for the given context and
 * single target. The importer is a setter-injected field shared by all processes of the node.
 */
package pl.edu.sybeto.yadda.process.mdi;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.Ancestors;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.process.AbstractSingleTargetNode;
import pl.edu.sybeto.yadda.process.Element;
import pl.edu.sybeto.yadda.process.IProcess;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.tools.mdi.MetadataImporter;

/**
 * Matches metadata of each received catalog element together with its ancestors from all
 * hierarchies.
 * 
 */
public class MetadataMatcherNode extends AbstractSingleTargetNode<CatalogElement, CatalogElement> {

    /**
     * Metadata importer.
     */
    private MetadataImporter metadataImporter;

    /**
     * Each call builds a fresh inner process that reads the enclosing node's importer.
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
            // matching ancestors and data in one function
            Ancestors ancestors = new Ancestors();
            // Each relation map entry becomes one hierarchy in Ancestors, keyed by its name. For
            // example, three map keys give three hierarchies.
            for (Map.Entry<String, List<Ancestor>> hierarchyData : element.getData().getRelations().entrySet()) {
                ancestors.setAncestorsOfHierarchy(hierarchyData.getKey(), hierarchyData.getValue());
            }
            // Matching is called with the inner element and all collected ancestors, after the
            // loop has finished.
            metadataImporter.matchDesklightMetadata(element.getData().getElement(), ancestors);
        }
    }

    public MetadataImporter getMetadataImporter() {
        return metadataImporter;
    }

    /**
     * @param metadataImporter metadata importer to set
     */
    public void setMetadataImporter(MetadataImporter metadataImporter) {
        // Plain field assignment, read by every process when an element is processed.
        this.metadataImporter = metadataImporter;
    }

}
