package pl.edu.sybeto.yadda.process.bwmeta.index.boost;

import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Computes a boost factor of an indexed document; 1.0 leaves it unchanged.
 */
public interface IDocumentBoostModifier {

    float getBoost(SElement element);
}
