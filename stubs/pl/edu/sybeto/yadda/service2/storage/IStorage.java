// Stand-in for the maker's storage service library: the storage and its execution modes.
package pl.edu.sybeto.yadda.service2.storage;

public interface IStorage {
    enum EXECUTION_MODE { TRANSACTIONAL }
}
