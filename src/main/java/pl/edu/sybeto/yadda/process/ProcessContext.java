package pl.edu.sybeto.yadda.process;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Values shared by all nodes of one process, with an optional listener for its events.
 */
public class ProcessContext extends HashMap<String, Serializable> {

    private static final long serialVersionUID = 1L;

    private transient IProcessListener listener;

    public ProcessContext() {
    }

    public ProcessContext(IProcessListener listener) {
        this.listener = listener;
    }

    public IProcessListener getListener() {
        return listener;
    }

    public void setListener(IProcessListener listener) {
        this.listener = listener;
    }
}
