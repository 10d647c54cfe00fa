package pl.edu.sybeto.yadda.process;

/**
 * One data item passed through a process.
 */
public class Element<T> {

    private final T data;

    public Element(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
