package pl.edu.sybeto.yadda.process;

/**
 * Statistics of one process run, handed to each processing step.
 */
public class ProcessingStats {
}
