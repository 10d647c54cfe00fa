package pl.edu.sybeto.yadda.process.bwmeta.model;

import pl.edu.sybeto.yadda.client.model.UpdateRequest;
import pl.edu.sybeto.yadda.service2.YaddaObjectMeta;

/**
 * Wrapper for a loaded object. The object contains
 * also information about the status it has. 
 */
public class StatusObject<T> {
	
	/** Wrapped object */
	private T object;
	/** Object status */
	private YaddaObjectMeta.STATUS status;
	/** Update request associated with the object */
	private UpdateRequest updateRequest;
	
	// ------------------------ CONSTRUCTORS --------------------------------

    public StatusObject() {}

	/**
	 * Status and update request stay null here, so isDeleted() returns false.
	 */
	public StatusObject(T object) {
		
		this.object = object;
	}
	
	public StatusObject(T object, YaddaObjectMeta.STATUS status) {

		this.object = object;
		this.status = status;
	}

	public StatusObject(T object, YaddaObjectMeta.STATUS status, UpdateRequest updateRequest) {

		this.object = object;
		this.status = status;
		this.updateRequest = updateRequest;
	}

	// ------------------------ LOGIC ---------------------------------------
	
	/**
	 * Return true if it is a deleted object, false otherwise.
	 */
	public boolean isDeleted() {
		
		// The constant comes first, so a null status gives false instead of throwing.
		return YaddaObjectMeta.STATUS.DELETED.equals(status);
	}
	
	// ------------------------ GETTERS AND SETTERS -------------------------

	/**
	 * @return the updateRequest
	 */
	public UpdateRequest getUpdateRequest() {
		return updateRequest;
	}

	/**
	 * @return the status
	 */
	public YaddaObjectMeta.STATUS getStatus() {
		return status;
	}

	/**
	 * @return the object
	 */
	public T getObject() {
		return object;
	}
}
