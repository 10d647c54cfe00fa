package pl.edu.sybeto.yadda.process.bwmeta.model;

import pl.edu.sybeto.yadda.client.model.CatalogElement;

/**
 * Success logger request for the start of a processing phase.
 */
public class StartPhaseRequest implements ISuccessLoggerRequest {
    
    /**
     * The catalog element whose phase is starting. It stays null until the setter is called.
     */
    protected CatalogElement catalogElement;

    public CatalogElement getCatalogElement() {
        return catalogElement;
    }

    public void setCatalogElement(CatalogElement catalogElement) {
        this.catalogElement = catalogElement;
    }
}
