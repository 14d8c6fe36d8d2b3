// Stand-in backend: one area's server operations, listed in META-INF/services/backend.Ops.
package backend;

/** Registers an area's operations on the backend stand-in (its TYPEs and routes). */
public interface Ops {
    void register(Backend b);
}
