package unnamed;

/**
 * Hands a LAN device's next mesh state to its presenter once the wait before it is over.
 */
public class AuthUiStatusTask implements Runnable {

    private final AuthUi authUi;
    private final int meshCode;

    public AuthUiStatusTask(AuthUi authUi, int meshCode) {
        this.authUi = authUi;
        this.meshCode = meshCode;
    }

    @Override
    public void run() {
        if (authUi != null) {
            authUi.onMeshStatus(meshCode);
        }
    }
}
