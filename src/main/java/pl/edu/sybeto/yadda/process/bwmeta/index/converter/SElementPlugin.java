package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Step run on a converted element once all its fields are filled.
 */
public interface SElementPlugin {

    void process(SElement element);
}
