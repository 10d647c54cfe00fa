// Stand-in for the maker's service library: a transactional session of an index.
package pl.edu.sybeto.yadda.service2.session;

import java.util.List;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public interface ISessionFacade<T> {
    void add(List<T> items) throws ServiceException;

    void delete(List<String> ids) throws ServiceException;

    void commit() throws ServiceException;

    void rollback() throws ServiceException;
}
