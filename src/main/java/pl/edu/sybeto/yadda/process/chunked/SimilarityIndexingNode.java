/*
 * Writes one chunk's catalog elements into the similarity index. Deleted elements are collected by
 * external id, elements lacking a language or category are skipped, and the rest are converted and
 * grouped in a SimDocsBuffer. Deletions are sent first through one session opened without language
 * or category. Then each language and category pair gets its own session, which adds that pair's
 * documents and commits. The chunk is returned unchanged, and both @Required setters must be
 * called before processing.
 */
package pl.edu.sybeto.yadda.process.chunked;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.model.Chunk;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ProcessingStats;
import pl.edu.sybeto.yadda.process.bwmeta.simcat.CatalogElementToSimilarityDocumentConverter;
import pl.edu.sybeto.yadda.service2.session.ISessionFacade;
import pl.edu.sybeto.yadda.service2.similarity.ISimilarityIndexFacade;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * This node populates simcat index with documents extracted from chunk
 * and removes deleted elements from it.
 */
public class SimilarityIndexingNode extends AbstractChunkNode {
    
    private ISimilarityIndexFacade similarityIndexFacade;
    private CatalogElementToSimilarityDocumentConverter converter;
    
    @Override
    protected Chunk doProcessChunk(Chunk data, Map<String, Serializable> context, IProcessListener processListener,
            ProcessingStats stats) throws Exception {
        SimDocsBuffer buffer = new SimDocsBuffer();
        List<String> toBeDeletedIds = new ArrayList<String>();
        for (CatalogElement ce: data.getItems()) {
            if (ce.isDeleted()) {
                toBeDeletedIds.add(ce.getExtId());
                continue;
            }
            // Skipped here because the buffer keys documents by these two values.
            if (StringUtils.isEmpty(ce.getLanguage()) || StringUtils.isEmpty(ce.getCategory())) {
                log.debug("Element " + ce.getExtId() + " has no language or category and is ignored");
                continue;
            }
            SimilarityDocument doc = converter.convert(ce);
            // Because all index writes happen after this loop, a failed conversion aborts the
            // chunk before anything is deleted or added.
            if (doc == null) {
                throw new YaddaException("Catalog element " + ce.getExtId() + " could not be converted to SimilarityDocument");
            }
            buffer.add(doc);
        }
        if (!toBeDeletedIds.isEmpty()) {
            ISessionFacade<SimilarityDocument> session = null;
            try {
                session = similarityIndexFacade.connect();
                session.delete(toBeDeletedIds);
                session.commit();
                // Clearing the reference marks success, so the finally block rolls back only when
                // connect succeeded but delete or commit threw. A rollback error is swallowed so
                // that the original exception propagates.
                session = null;
            } finally {
                if (session != null) {
                    try {
                        session.rollback();
                    } catch (Exception e) {}
                }
            }
        }
        // Each pair commits separately. If a later pair fails, earlier pairs and the deletions
        // stay committed.
        for (String lang: buffer.getLanguages()) {
            for (String category: buffer.getCategories(lang)) {
                ISessionFacade<SimilarityDocument> session = null;
                try {
                    session = similarityIndexFacade.connect(lang, category);
                    session.add(buffer.getDocuments(lang, category));
                    session.commit();
                    session = null;
                } finally {
                    if (session != null) {
                        try {
                            session.rollback();
                        } catch (Exception e) {}
                    }
                }
            }
        }
        // The chunk passes on unchanged, since indexing only has side effects on the index.
        return data;
    }
    
    @Required
    public void setSimilarityIndexFacade(ISimilarityIndexFacade similarityFacade) {
        similarityIndexFacade = similarityFacade;
    }

    @Required
    public void setConverter(CatalogElementToSimilarityDocumentConverter converter) {
        this.converter = converter;
    }
}
