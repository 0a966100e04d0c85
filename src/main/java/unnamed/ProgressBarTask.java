/*
 * Runnable acting on a SeslProgressBar. Type 0 sends accessibility event 4. Any other type drains
 * the queued xk1 records: each is passed to f with true as fourth argument and then handed to
 * xk1.e.c, after which b0 is cleared and T reset.
 */
package unnamed;

import androidx.appcompat.widget.SeslProgressBar;

public final class ProgressBarTask implements Runnable {
    public final byte type;
    public final SeslProgressBar progressBar;

    public ProgressBarTask(SeslProgressBar progressBar, byte type) {
        this.type = type;
        this.progressBar = progressBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.progressBar.sendAccessibilityEvent(4);
                return;
            default:
                // The whole drain, clear and reset happen under the bar's monitor, so code also
                // synchronizing on the bar cannot see a half-drained b0.
                synchronized (this.progressBar) {
                    int N = this.progressBar.b0.size();
                    for (int i = 0; i < N; i++) {
                        xk1 rdp = (xk1) this.progressBar.b0.get(i);
                        this.progressBar.f(rdp.a, rdp.b, rdp.c, true, rdp.d);
                        xk1.e.c(rdp);
                    }
                    this.progressBar.b0.clear();
                    this.progressBar.T = false;
                }
                return;
        }
    }
}
