/*
 * A single shared controller runs recipient drag and drop. Panels register themselves, and
 * attach() makes the controller the container's touch dispatch listener. currentX and currentY
 * must hold the finger's screen position, because startDrag, handleMove and drop read them. A long
 * press calls startDrag. It snapshots the pressed address bar into a translucent ImageView added
 * to the container and switches every registered panel into drag mode. handleMove keeps the copy
 * under the finger. ReleaseRunnable calls drop, which may move the address to another panel before
 * endDrag removes the copy and resets state. release() tears down the instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.alimei.cmail.widget.mail.SingleAddressBar;
import com.alibaba.alimei.mail.widget.DragContainer;
import com.alibaba.alimei.mail.widget.RecipientsAddressPanel;
import com.alibaba.alimei.sdk.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag and drop of recipients between the To, Cc and Bcc panels of the compose page: a long
 * press on a recipient lifts a copy of it into the page's {@link DragContainer}, which feeds
 * every touch here; the copy follows the finger, and on release the recipient moves to the panel
 * under the finger (or stays where it was).
 */
public class DragPanelController {

    /** Told when a drag starts and ends. */
    public interface DragListener {

        void onDragOpened();

        void onDragClosed();
    }

    /**
     * dragState takes only these two values, and startDrag refuses to begin while it is
     * STATE_DRAGGING.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance after a
     * release builds a fresh controller with no panels or container.
     */
    private static DragPanelController instance;

    /**
     * Static, so a disableDrag call outlives release and the next instance; startDrag returns
     * false while it is off.
     */
    private static boolean dragEnabled = true;

    /**
     * Only panels listed here are found as a drag source or drop target and switched into drag
     * mode. registerPanel keeps the list free of duplicates and nulls.
     */
    private final List<RecipientsAddressPanel> panels = new ArrayList<>();

    public DragContainer dragContainer;

    public DragListener dragListener;

    /** Finger position on the screen, set by the container. */
    public int currentX;
    public int currentY;

    /** Position of the last move handled. */
    public int lastX;
    public int lastY;

    public VelocityTracker velocityTracker;

    public int dragState = STATE_IDLE;

    /** The floating copy of the dragged recipient. */
    public View dragView;

    /**
     * The panel and address of the current drag, set in startDrag and cleared in endDrag.
     */
    private RecipientsAddressPanel sourcePanel;
    private AddressModel draggedModel;
    /**
     * Distance in screen pixels from the bar's top-left corner to the finger at the long press, so
     * the copy keeps the same grab point while it moves.
     */
    private int grabOffsetX;
    private int grabOffsetY;

    /**
     * One listener is shared by all bars. It goes through getInstance on every press, so it
     * reaches whichever controller is current.
     */
    private static final View.OnLongClickListener LONG_CLICK = new StartDragListener();

    /** Starts a drag from the long-pressed recipient. */
    static final class StartDragListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return getInstance().startDrag(v);
        }
    }

    protected DragPanelController() {
    }

    public static synchronized DragPanelController getInstance() {
        if (instance == null) {
            instance = new DragPanelController();
        }
        return instance;
    }

    /** Drops the controller with its panels and views (the compose page is gone). */
    public static synchronized void release() {
        if (instance != null) {
            // Ends any drag first, so the floating copy leaves the container and onDragClosed
            // fires before the listener is dropped.
            instance.endDrag();
            if (instance.velocityTracker != null) {
                instance.velocityTracker.recycle();
                instance.velocityTracker = null;
            }
            if (instance.dragContainer != null) {
                // Unhooks the container so it stops forwarding touches to the discarded instance.
                instance.dragContainer.setDispatchTouchEventListener(null);
            }
            instance.panels.clear();
            instance.dragContainer = null;
            instance.dragListener = null;
            instance = null;
        }
    }

    public static void disableDrag() {
        dragEnabled = false;
    }

    public static void enableDrag() {
        dragEnabled = true;
    }

    public static View.OnLongClickListener getDragLongClickListener() {
        return LONG_CLICK;
    }

    public void registerPanel(RecipientsAddressPanel panel) {
        if (panel != null && !panels.contains(panel)) {
            panels.add(panel);
        }
    }

    /** Hooks the controller to its container; run once the container is laid out. */
    public void attach() {
        if (dragContainer != null) {
            dragContainer.setDispatchTouchEventListener(this);
        }
    }

    /**
     * Starts at the pressed view itself, so a long press on a child of the bar still finds the
     * bar. Returns null when no view up the chain is a SingleAddressBar.
     */
    private static SingleAddressBar findBar(View v) {
        View view = v;
        while (view != null) {
            if (view instanceof SingleAddressBar) {
                return (SingleAddressBar) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * Starts at the parent. A RecipientsAddressPanel counts only if registered; an unregistered
     * one is passed over and the search goes on upward.
     */
    private RecipientsAddressPanel findPanel(View v) {
        ViewParent parent = v.getParent();
        while (parent != null) {
            if (parent instanceof RecipientsAddressPanel && panels.contains(parent)) {
                return (RecipientsAddressPanel) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    boolean startDrag(View v) {
        // Returning false leaves the long click unconsumed.
        if (!dragEnabled || dragContainer == null || dragState == STATE_DRAGGING) {
            return false;
        }
        SingleAddressBar bar = findBar(v);
        if (bar == null || bar.getAddressModel() == null) {
            return false;
        }
        RecipientsAddressPanel panel = findPanel(bar);
        // A bar with zero width or height is refused, because Bitmap.createBitmap rejects zero
        // sizes.
        if (panel == null || bar.getWidth() <= 0 || bar.getHeight() <= 0) {
            return false;
        }
        sourcePanel = panel;
        draggedModel = bar.getAddressModel();

        // The copy is a bitmap of the bar as drawn now, shown at 80% opacity, so later changes to
        // the bar do not appear in it.
        Bitmap snapshot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(snapshot));
        ImageView copy = new ImageView(dragContainer.getContext());
        copy.setImageBitmap(snapshot);
        copy.setAlpha(0.8f);

        int[] barPos = new int[2];
        bar.getLocationOnScreen(barPos);
        // Example: a finger at screen (300, 500) over a bar at (250, 480) gives grab offsets (50,
        // 20).
        grabOffsetX = currentX - barPos[0];
        grabOffsetY = currentY - barPos[1];
        lastX = currentX;
        lastY = currentY;

        // Added at the container's top-left with the bar's size; handleMove below translates it
        // under the finger at once.
        dragContainer.addView(copy, new FrameLayout.LayoutParams(bar.getWidth(), bar.getHeight()));
        dragView = copy;
        dragState = STATE_DRAGGING;
        for (RecipientsAddressPanel p : panels) {
            p.setDragMode(true);
        }
        handleMove();
        if (dragListener != null) {
            dragListener.onDragOpened();
        }
        return true;
    }

    /** Moves the floating copy under the finger. */
    public void handleMove() {
        if (dragState != STATE_DRAGGING || dragView == null || dragContainer == null) {
            return;
        }
        int[] containerPos = new int[2];
        dragContainer.getLocationOnScreen(containerPos);
        // Converts the screen position into container coordinates. With the finger at (320, 540),
        // offsets (50, 20) and the container at (0, 100), the copy moves to (270, 420).
        dragView.setTranslationX(currentX - grabOffsetX - containerPos[0]);
        dragView.setTranslationY(currentY - grabOffsetY - containerPos[1]);
    }

    /**
     * Returns the first registered panel that is visible and shown and whose screen rectangle
     * holds the point. Panels are tried in registration order, so where panels overlap the earlier
     * one wins.
     */
    private RecipientsAddressPanel panelAt(int x, int y) {
        Rect rect = new Rect();
        int[] pos = new int[2];
        for (RecipientsAddressPanel panel : panels) {
            if (panel.getVisibility() != View.VISIBLE || !panel.isShown()) {
                continue;
            }
            panel.getLocationOnScreen(pos);
            rect.set(pos[0], pos[1], pos[0] + panel.getWidth(), pos[1] + panel.getHeight());
            if (rect.contains(x, y)) {
                return panel;
            }
        }
        return null;
    }

    /** Drops the recipient on the panel under the finger, then ends the drag. */
    void drop() {
        RecipientsAddressPanel target = panelAt(currentX, currentY);
        // A move needs a panel under the finger other than the source that does not already hold
        // the address. Otherwise the address stays put and only the drag ends.
        if (target != null && sourcePanel != null && target != sourcePanel && draggedModel != null
                && target.indexOfAddress(draggedModel) < 0) {
            sourcePanel.removeAddress(draggedModel);
            target.addAddressModel(draggedModel, true);
        }
        endDrag();
    }

    /**
     * Can run when no drag is active: it still clears drag mode on every panel, but onDragClosed
     * fires only if a drag was in progress.
     */
    private void endDrag() {
        if (dragView != null) {
            ViewParent parent = dragView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(dragView);
            }
            dragView = null;
        }
        boolean wasDragging = dragState == STATE_DRAGGING;
        dragState = STATE_IDLE;
        sourcePanel = null;
        draggedModel = null;
        for (RecipientsAddressPanel p : panels) {
            p.setDragMode(false);
        }
        if (wasDragging && dragListener != null) {
            dragListener.onDragClosed();
        }
    }

    /** Ends a drag when the finger lifts; the velocities are those of the release (px/ms). */
    public class ReleaseRunnable implements Runnable {
        final float xVelocity;
        final float yVelocity;

        public ReleaseRunnable(float xVelocity, float yVelocity) {
            this.xVelocity = xVelocity;
            this.yVelocity = yVelocity;
        }

        @Override
        public void run() {
            // Does nothing if the drag already ended, for example after release, so a late post
            // does not drop again.
            if (dragState == STATE_DRAGGING) {
                drop();
            }
        }
    }
}
