// Stand-in for the maker's storage service library: applies storage operations.
package pl.edu.sybeto.yadda.service3.storage;

import java.util.List;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.storage.IStorage;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;

public interface IStorageFacade2 {
    void batch(List<StorageOperation> operations, IStorage.EXECUTION_MODE mode) throws ServiceException;
}
