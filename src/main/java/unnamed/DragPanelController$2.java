package unnamed;

/**
 * Hooks the drag controller to its container once the container is laid out.
 */
public class DragPanelController$2 implements Runnable {
    final DragPanelController controller;

    public DragPanelController$2(DragPanelController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.attach();
    }
}
