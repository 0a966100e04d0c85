/*
 * Accessibility delegate for the item views of a RecyclerView that routes each callback to a
 * per-view delegate when one is registered. Each method looks up the callback's view in a weak
 * map. It forwards to the delegate found there, or otherwise falls back to the base class or the
 * platform delegate. Node-info setup and action handling first check the owning RecyclerView
 * through Y() and its layout manager. When those checks pass, the layout manager fills in item
 * info before the per-view delegate runs.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public final class RecyclerAccessibilityDelegate extends AccessibilityDelegateBase {
    /**
     * The owner of the RecyclerView these items belong to. It is different from the View
     * parameter, also named host, that each callback receives.
     */
    public final RecyclerViewAccessibility host;
    /**
     * Maps item views to their own AccessibilityDelegateBase. Because the keys are weak, an entry
     * goes away once its view is no longer strongly reachable.
     */
    public final WeakHashMap delegates = new WeakHashMap();

    public RecyclerAccessibilityDelegate(RecyclerViewAccessibility recyclerView) {
        this.host = recyclerView;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        // Without a per-item delegate, this goes straight to the platform delegate instead of the
        // base class.
        return itemDel != null ? itemDel.dispatchPopulateAccessibilityEvent(host, event) : platformDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final NodeProviderWrapper getAccessibilityNodeProvider(View host) {
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        // Without a per-item delegate, this falls back to the base class, which may return its own
        // provider.
        return itemDel != null ? itemDel.getAccessibilityNodeProvider(host) : super.getAccessibilityNodeProvider(host);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        if (itemDel != null) {
            itemDel.onPopulateAccessibilityEvent(host, event);
        } else {
            super.onPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        // The platform delegate works on the unwrapped AccessibilityNodeInfo, while the layout
        // manager and item delegates take the wrapper.
        AccessibilityNodeInfo nodeInfo = info.nodeInfo;
        RecyclerView layout = this.host.recyclerView;
        // If Y() is true or there is no layout manager, only the platform delegate fills the info.
        // The layout manager and any item delegate are skipped.
        if (!layout.Y()) {
            RecyclerView recycler = this.host.recyclerView;
            if (layout.getLayoutManager() != null) {
                // The layout manager fills item info first, so the item or platform delegate
                // called next runs with those fields already set.
                recycler.getLayoutManager().onInitializeNodeInfoForItem(host, info);
                if (itemDel != null) {
                    itemDel.onInitializeAccessibilityNodeInfo(host, info);
                    return;
                }
                this.platformDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                return;
            }
        }
        this.platformDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        if (itemDel != null) {
            itemDel.onInitializeAccessibilityEvent(host, event);
        } else {
            super.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // The lookup is keyed by the parent ViewGroup, not by the child that raised the event.
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        return itemDel != null ? itemDel.onRequestSendAccessibilityEvent(host, child, event) : platformDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        RecyclerView recyclerView2 = this.host.recyclerView;
        // This uses the same guard as node-info setup; when it fails, only the base class handles
        // the action.
        if (!recyclerView2.Y()) {
            recyclerView2 = this.host.recyclerView;
            if (recyclerView2.getLayoutManager() != null) {
                AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
                if (itemDel != null) {
                    // The item delegate replaces the base class rather than adding to it. If
                    // whichever one is asked returns false, the method returns false.
                    if (itemDel.performAccessibilityAction(host, action, args)) {
                        return true;
                    }
                } else if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                RecyclerViewState option = recyclerView2.getLayoutManager().recyclerView.O0;
                return false;
            }
        }
        return super.performAccessibilityAction(host, action, args);
    }

    @Override
    public final void sendAccessibilityEvent(View host, int eventType) {
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        // Events from views without an item delegate go through the base class's default sending.
        if (itemDel != null) {
            itemDel.sendAccessibilityEvent(host, eventType);
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }

    @Override
    public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDel = (AccessibilityDelegateBase) this.delegates.get(host);
        if (itemDel != null) {
            itemDel.sendAccessibilityEventUnchecked(host, event);
        } else {
            super.sendAccessibilityEventUnchecked(host, event);
        }
    }
}
