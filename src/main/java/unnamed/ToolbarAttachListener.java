/*
 * Attach-state listener with two modes fixed by the constructor used. In fragment mode, each
 * attach syncs the fragment state holder and runs a container controller for the fragment view's
 * parent with the factory's owner. In toolbar mode, the first attach removes the listener from the
 * first ToolbarLayout. It then creates the second layout's AppBarHelper if it is missing and
 * applies it. Detaching does nothing in either mode.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import dev.oneuiproject.oneui.layout.ToolbarLayout;

import java.util.Objects;

// Attach listener used for fragment views and for toolbar setup
public final class ToolbarAttachListener implements View.OnAttachStateChangeListener {
    /**
     * 0 comes from the fragment constructor and 1 from the ToolbarLayout constructor; first and
     * second are cast according to this value.
     */
    public final int mode;
    public final Object first;
    public final Object second;

    public ToolbarAttachListener(FragmentInflaterFactory second, FragmentStateHolder first) {
        this.mode = 0;
        this.first = first;
        this.second = second;
    }

    public ToolbarAttachListener(ToolbarLayout first, ToolbarLayout second) {
        this.mode = 1;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (mode) {
            case 0 -> {
                final FragmentStateHolder vp = (FragmentStateHolder) first;
                final FragmentRecord fragment = vp.fragment;
                vp.syncState();
                // The view is attached at this point, so its parent is expected to be a ViewGroup
                // container; any other parent type throws ClassCastException.
                final ViewGroup parent = (ViewGroup) fragment.view.getParent();
                final var toolbarLayout = ((FragmentInflaterFactory) second).owner;
                ContainerController.forContainer(parent, toolbarLayout).execute();
            }
            default -> {
                final ToolbarLayout toolbarLayout = (ToolbarLayout) first;
                view.getClass();
                // Removing the listener makes toolbar setup run once per registration. The removal
                // targets first, so the listener must have been added to that layout.
                toolbarLayout.removeOnAttachStateChangeListener(this); // Remove the listener
                ToolbarLayout layout = (ToolbarLayout) second;
                // The helper is created only when missing and then reused. The footer parent is
                // passed only when p is positive, and null is passed otherwise.
                if (layout.S == null) {
                    layout.S = new AppBarHelper(
                            Objects.requireNonNull(layout.getActivity$oneui_design_release()),
                            layout.getAppBarLayout(),
                            layout.p > 0 ? layout.getFooterParent$oneui_design_release() : null
                    );
                }
                AppBarHelper helper = layout.S;
                helper.getClass();
                helper.apply();
            }
        }
    }

    private void ignoreView(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Detach takes no action in either mode; only attach does any work.
        switch (mode) {
            case 0 -> {
            }
            default -> view.getClass();
        }
    }
}
