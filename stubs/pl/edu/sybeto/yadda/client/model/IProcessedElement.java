// Stand-in for the maker's client model library: marker of items fed by the metadata source nodes.
package pl.edu.sybeto.yadda.client.model;

public interface IProcessedElement {
}
