package unnamed;

/**
 * Body of a call or answer sent to a device over the local alpha link; serialised as JSON.
 */
public class NpcModel {
    public String method;
    public Object body;

    public NpcModel() {
    }

    public NpcModel(String method, Object body) {
        this.method = method;
        this.body = body;
    }
}
