package pl.edu.sybeto.yadda.process;

/**
 * Receives events reported by running processes.
 */
public interface IProcessListener {

    void notifyEvent(String event, String[] args, String level, String message);
}
