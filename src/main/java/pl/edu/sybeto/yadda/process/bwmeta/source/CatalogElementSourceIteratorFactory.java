package pl.edu.sybeto.yadda.process.bwmeta.source;

import java.util.Date;
import java.util.Iterator;

import pl.edu.sybeto.yadda.client.model.CatalogElement;

/**
 * Read side of the catalog: ids of elements updated in a period, and the elements themselves.
 */
public interface CatalogElementSourceIteratorFactory {

    /**
     * Ids of elements updated in [from, until) having all the given tags and in the given
     * collection; null arguments do not restrict.
     */
    Iterator<String> createIdIterator(Date from, Date until, String[] tags, String collection);

    /**
     * As {@link #createIdIterator}, but by the stamps of the given parts instead of the update
     * date.
     */
    Iterator<String> createIdIteratorByPartstamps(Date from, Date until, String[] parts, String[] tags,
            String collection);

    /**
     * The element of the given id, with its ancestors when asked; null when there is none.
     */
    CatalogElement readObject(String extId, boolean fetchAncestors) throws Exception;
}
