// Stand-in for the app's backend: one area of endpoints with its own in-memory state (see Router).
package stubserver;

public interface Area {
    void register(Router router);
}
