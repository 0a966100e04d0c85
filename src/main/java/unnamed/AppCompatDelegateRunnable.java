/*
 * Runs one of two deferred steps on an aa instance, chosen by k: acting on the pending flags in
 * j0, or calling F.showAtLocation with E and making E visible, with a fade when possible.
 */
package unnamed;

import android.view.View;

public final class AppCompatDelegateRunnable implements Runnable {
    /**
     * Fixed at construction; only 0 selects the flag branch.
     */
    public final byte k;
    public final aa l;

    public AppCompatDelegateRunnable(final aa l, final byte k) {
        this.k = k;
        this.l = l;
    }

    @Override
    public final void run() {
        final aa popupHolder = this.l;

        // k 0 handles the pending flags in j0. 1 and any other value show the popup.
        switch (k) {
            case 0:
                // Bit 0x1 calls x(0) and bit 0x1000 calls x(108), and both may run. Afterwards i0
                // and all flags are cleared.
                if ((popupHolder.j0 & 0x1) != 0) {
                    popupHolder.x(0);
                }
                if ((popupHolder.j0 & 0x1000) != 0) {
                    popupHolder.x(108);
                }
                // Cleared after both checks, so a bit set while x(0) or x(108) runs is dropped
                // too.
                popupHolder.i0 = false;
                popupHolder.j0 = 0;
                return;

            case 1:
            default:
                popupHolder.F.showAtLocation(popupHolder.E, 55, 0, 0);
                u42 oldAnimatorCompat = popupHolder.H;
                // An earlier animator left in H has b() called on it before H can be replaced.
                if (oldAnimatorCompat != null) {
                    oldAnimatorCompat.b();
                }
                if (popupHolder.J) {
                    final View decor = popupHolder.K;
                    // Fade in only when J is set and K exists and is laid out. Otherwise E becomes
                    // fully opaque and visible at once.
                    if (decor != null && decor.isLaidOut()) {
                        // Popup shown, set initial alpha to 0 and animate to 1f
                        popupHolder.E.setAlpha(0f);

                        // The new animator is stored in H so that a later run can call b() on it.
                        // d receives an s9 made from this runnable with kind 0.
                        final u42 animator = a42.a(popupHolder.E);
                        animator.a(1f);
                        popupHolder.H = animator;

                        animator.d(new s9(this, (byte) 0));
                    } else {
                        // Not laid out yet, so just show it fully opaque
                        popupHolder.E.setAlpha(1f);
                        popupHolder.E.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Popup shown, set alpha to 1f
                    popupHolder.E.setAlpha(1f);
                    popupHolder.E.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
