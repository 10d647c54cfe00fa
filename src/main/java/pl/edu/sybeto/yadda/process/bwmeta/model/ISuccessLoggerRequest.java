package pl.edu.sybeto.yadda.process.bwmeta.model;

/**
 * Marker interface for different request types processed by the success logger.
 */
public interface ISuccessLoggerRequest {}
