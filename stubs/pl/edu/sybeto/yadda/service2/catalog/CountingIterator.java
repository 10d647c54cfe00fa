// Stand-in for the maker's service library: an iterator that knows how many items it yields.
package pl.edu.sybeto.yadda.service2.catalog;

import java.util.Iterator;

public interface CountingIterator<T> extends Iterator<T> {
    long count();
}
