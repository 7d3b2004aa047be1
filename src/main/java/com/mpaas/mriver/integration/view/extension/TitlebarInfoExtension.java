/*
 * Answers the getMenuButtonBoundingClientRect bridge call by measuring the title bar's right-hand
 * menu area and returning its screen rectangle in dip, with a status label for the option menu.
 * The handler finds the right button layout inside the title bar content and asks
 * resolveOptionMenuStatus which branch applies. Each branch calls put* helpers that write into one
 * shared JSONObject, so a later write to the same key replaces an earlier one. statusFromTag turns
 * a container's view tag into an OptionMenuStatus, whose label is the string sent back.
 */
package com.mpaas.mriver.integration.view.extension;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

/**
 * 提供标题栏信息的extension
 */
public class TitlebarInfoExtension implements BridgeExtension {

    /**
     * Each label is the exact text written to "optionMenuStatus" in the response.
     * resolveOptionMenuStatus yields only NONE, STORE, CUSTOM or UNKNOWN; the other values come
     * from statusFromTag.
     */
    public enum OptionMenuStatus {
        NONE("None"),
        FAVORITE("Favorite"),
        UN_FAVORITE("UnFavorite"),
        CUSTOM("Custom"),
        STORE("AddToHome"),
        UN_STORE("RemoveFromHome"),
        SHARE("Share"),
        UNKNOWN("Unknown");
        private String label;

        OptionMenuStatus(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }

    /**
     * Runs on the UI thread because it reads view sizes and positions. Error code 0 means the
     * title bar has no content view; 1111 means that view lacks the right button layout. Every
     * other path replies with success=true. Rectangle keys appear only when the measured
     * containers have nonzero size.
     */
    @ThreadType(ExecutorType.UI)
    @ActionFilter
    public void getMenuButtonBoundingClientRect(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        View parent = page.getPageContext().getTitleBar().getContent();
        if (parent == null) {
            RVLogger.e("TitlebarInfoExtension", "h5page titleBar is null");
            callback.sendBridgeResponse(new BridgeResponse.Error(0, "h5page titleBar is null"));
            return;
        }
        JSONObject param = new JSONObject();
        View rightOptionMenuContainer = parent.findViewById(R.id.titlebar_right_button_layout);
        if (rightOptionMenuContainer == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(1111, "not titleBar"));
            return;
        }
        // In CUSTOM and default the explicit label is written after the helpers. So in default a
        // tag status set by putInternalOptionMenuInfo is replaced by Unknown.
        switch (resolveOptionMenuStatus(page)) {
            case NONE:
                if (rightOptionMenuContainer instanceof IOptionMenuView) {
                    putRightOptionMenuInfo((IOptionMenuView) rightOptionMenuContainer, param);
                }
                param.put("optionMenuStatus", OptionMenuStatus.NONE.getLabel());
                break;
            // STORE writes no label of its own. A status appears only if the internal container is
            // measured with a String tag, or as None when that container is missing.
            case STORE:
                if (rightOptionMenuContainer instanceof IOptionMenuView) {
                    putInternalOptionMenuInfo((IOptionMenuView) rightOptionMenuContainer, param);
                    putRightOptionMenuInfo((IOptionMenuView) rightOptionMenuContainer, param);
                }
                break;
            case CUSTOM:
                if (rightOptionMenuContainer instanceof IOptionMenuView) {
                    IOptionMenuView iOptionMenuView = (IOptionMenuView) rightOptionMenuContainer;
                    putRightOptionMenuInfo(iOptionMenuView, param);
                    // Adds the optionMenu* rectangle of title view container 1 instead of the
                    // internal menu's rectangle.
                    putCustomOptionMenuInfo(page.getPageContext().getTitleBar(), param);
                }
                param.put("optionMenuStatus", OptionMenuStatus.CUSTOM.getLabel());
                break;
            default:
                if (rightOptionMenuContainer instanceof IOptionMenuView) {
                    IOptionMenuView iOptionMenuView = (IOptionMenuView) rightOptionMenuContainer;
                    putInternalOptionMenuInfo(iOptionMenuView, param);
                    putRightOptionMenuInfo(iOptionMenuView, param);
                }
                param.put("optionMenuStatus", OptionMenuStatus.UNKNOWN.getLabel());
                break;
        }
        param.put("success", true);
        callback.sendJSONResponse(param);
    }

    /**
     * Classifies the menu from title view containers 0 and 1. A visible container holding a
     * visible child that is not an IOptionMenuView means CUSTOM; otherwise any visible container
     * means STORE, and none visible means NONE. Title bars other than NebulaTitleBar yield
     * UNKNOWN. Example: container 0 visible with only IOptionMenuView children and container 1
     * gone gives STORE.
     */
    private static OptionMenuStatus resolveOptionMenuStatus(Page page) {
        TitleBar titleBar = page.getPageContext().getTitleBar();
        if (titleBar instanceof NebulaTitleBar) {
            ITitleView iTitleBar = ((NebulaTitleBar) titleBar).getTitleView();
            View internalOptionMenuView = iTitleBar.getOptionMenuContainer(0);
            // instanceof also rejects null, so a missing container counts as absent.
            boolean internalExist = internalOptionMenuView instanceof ViewGroup
                    && internalOptionMenuView.getVisibility() == View.VISIBLE;
            if (internalExist && hasVisibleNonMenuChild(internalOptionMenuView)) {
                return OptionMenuStatus.CUSTOM;
            }
            View customOptionMenuView = iTitleBar.getOptionMenuContainer(1);
            boolean customExist = customOptionMenuView instanceof ViewGroup
                    && customOptionMenuView.getVisibility() == View.VISIBLE;
            if (customExist && hasVisibleNonMenuChild(customOptionMenuView)) {
                return OptionMenuStatus.CUSTOM;
            }
            if (internalExist || customExist) {
                return OptionMenuStatus.STORE;
            }
            return OptionMenuStatus.NONE;
        }
        return OptionMenuStatus.UNKNOWN;
    }

    /**
     * The caller must pass a ViewGroup; both call sites check that first. Null children are
     * skipped.
     */
    private static boolean hasVisibleNonMenuChild(View container) {
        ViewGroup viewGroup = (ViewGroup) container;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt != null && !(childAt instanceof IOptionMenuView) && childAt.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes height, width, left, top, right and bottom of the right menu container. Right is left
     * + width and bottom is top + height in pixels, each then converted to dip; for example, left
     * 900 px and width 180 px give right 1080 px before conversion. A zero height, as before
     * layout, writes nothing.
     */
    private static void putRightOptionMenuInfo(IOptionMenuView rightOptionMenuContainer, JSONObject param) {
        if (rightOptionMenuContainer == null) {
            return;
        }
        View container = rightOptionMenuContainer.getRightOptionMenuContainer();
        if (container != null) {
            int height = container.getHeight();
            int width = container.getWidth();
            if (height != 0) {
                int[] location = new int[]{0, 0};
                // These are screen coordinates, not coordinates relative to the title bar.
                container.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                param.put("height", DimensionUtil.px2dip(container.getContext(), height));
                param.put("width", DimensionUtil.px2dip(container.getContext(), width));
                param.put("left", DimensionUtil.px2dip(container.getContext(), left));
                param.put("right", DimensionUtil.px2dip(container.getContext(), left + width));
                param.put("bottom", DimensionUtil.px2dip(container.getContext(), top + height));
                param.put("top", DimensionUtil.px2dip(container.getContext(), top));
            }
        }
    }

    /**
     * Measures title view container 1 into the same optionMenu* keys the internal helper uses.
     * Both dimensions must be positive. Title bars other than NebulaTitleBar add nothing.
     */
    private static void putCustomOptionMenuInfo(TitleBar titleBar, JSONObject param) {
        if (titleBar == null) {
            return;
        }
        if (titleBar instanceof NebulaTitleBar) {
            View container = ((NebulaTitleBar) titleBar).getTitleView().getOptionMenuContainer(1);
            if (container == null) {
                return;
            }
            int height = container.getHeight();
            int width = container.getWidth();
            if (height > 0 && width > 0) {
                int[] locations = new int[]{0, 0};
                container.getLocationOnScreen(locations);
                final int left = locations[0];
                final int top = locations[1];
                param.put("optionMenuHeight", DimensionUtil.px2dip(container.getContext(), height));
                param.put("optionMenuWidth", DimensionUtil.px2dip(container.getContext(), width));
                param.put("optionMenuTop", DimensionUtil.px2dip(container.getContext(), top));
                param.put("optionMenuRight", DimensionUtil.px2dip(container.getContext(), left + width));
                param.put("optionMenuLeft", DimensionUtil.px2dip(container.getContext(), left));
                param.put("optionMenuBottom", DimensionUtil.px2dip(container.getContext(), top + height));
            }
        }
    }

    /**
     * Writes the same rectangle as putCustomOptionMenuInfo, but for the internal container. When
     * measured, it also derives a status from the view's String tag. It reports None when the
     * container is missing. A container that is present but zero-sized writes nothing.
     */
    private static void putInternalOptionMenuInfo(IOptionMenuView internalOptionMenuView, JSONObject param) {
        if (internalOptionMenuView == null) {
            return;
        }
        View container = internalOptionMenuView.getInternalOptionMenuContainer();
        if (container != null) {
            int height = container.getHeight();
            int width = container.getWidth();
            if (height > 0 && width > 0) {
                int[] locations = new int[]{0, 0};
                container.getLocationOnScreen(locations);
                final int left = locations[0];
                final int top = locations[1];
                param.put("optionMenuHeight", DimensionUtil.px2dip(container.getContext(), height));
                param.put("optionMenuWidth", DimensionUtil.px2dip(container.getContext(), width));
                param.put("optionMenuTop", DimensionUtil.px2dip(container.getContext(), top));
                param.put("optionMenuRight", DimensionUtil.px2dip(container.getContext(), left + width));
                param.put("optionMenuLeft", DimensionUtil.px2dip(container.getContext(), left));
                param.put("optionMenuBottom", DimensionUtil.px2dip(container.getContext(), top + height));
                if (container.getTag() instanceof String) {
                    param.put("optionMenuStatus", statusFromTag((String) container.getTag()).getLabel());
                }
            }
        } else {
            param.put("optionMenuStatus", OptionMenuStatus.NONE.getLabel());
        }

    }

    /**
     * Any tag outside these five maps to UNKNOWN. A string switch throws on null, which the
     * caller's instanceof String check rules out.
     */
    private static OptionMenuStatus statusFromTag(String tag) {
        switch (tag) {
            case "titlebar_add":
                return OptionMenuStatus.STORE;
            case "titlebar_remove":
                return OptionMenuStatus.UN_STORE;
            case "titlebar_favorite":
                return OptionMenuStatus.FAVORITE;
            case "titlebar_unfavorite":
                return OptionMenuStatus.UN_FAVORITE;
            case "titlebar_share":
                return OptionMenuStatus.SHARE;
            default:
                return OptionMenuStatus.UNKNOWN;
        }
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
