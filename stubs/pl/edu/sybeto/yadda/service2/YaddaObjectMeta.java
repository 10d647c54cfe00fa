// Stand-in for the maker's service library: metadata of a stored object (its status values).
package pl.edu.sybeto.yadda.service2;

public class YaddaObjectMeta {
    public enum STATUS { ACTIVE, DELETED }
}
