// Stand-in for the maker's similarity service library: the similarity index.
package pl.edu.sybeto.yadda.service2.similarity;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.session.ISessionFacade;

public interface ISimilarityIndexFacade {
    /** A session over the whole index (for deletes by id). */
    ISessionFacade<SimilarityDocument> connect() throws ServiceException;

    /** A session over the documents of one language and category. */
    ISessionFacade<SimilarityDocument> connect(String language, String category) throws ServiceException;
}
