// Stand-in for the maker's initializer tools: a command carrying its payload.
package pl.edu.sybeto.yadda.tools.initializer;

public interface ICommand<T> {

    T getCommand();
}
