// Stand-in for the maker's index service library: index management.
package pl.edu.sybeto.yadda.service2.index;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public interface IIndexManagerFacade {
    void optimize(String indexName) throws ServiceException;
}
