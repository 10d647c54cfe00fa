/*
 * Marker type with no members, implemented by the batch holder.
 */
package pl.edu.sybeto.yadda.process.license.processor.holder;

public interface IDataHolder {

}
