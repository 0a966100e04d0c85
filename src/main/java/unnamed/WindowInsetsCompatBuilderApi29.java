/*
 * Builds window insets through a platform WindowInsets.Builder held in e. The e to i overrides
 * each pass insets.d() to a uj1 helper together with that builder. b() runs a(), builds the
 * platform insets and wraps them with k72.g. It then copies this builder's b, c and d onto the
 * wrapped result's a before returning it.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsCompatBuilderApi29 extends w62 {

    /**
     * Set in both constructors and never replaced, so every setter below writes into this one
     * builder and b() builds from all earlier calls.
     */
    public final WindowInsets.Builder e;

    public WindowInsetsCompatBuilderApi29() {
        e = uj1.f();
    }

    public WindowInsetsCompatBuilderApi29(final k72 insets) {
        super(insets);
        final WindowInsets compatInsets = insets.f();
        // Start from the given insets when they carry platform insets; otherwise start from an
        // empty builder.
        e = compatInsets != null
                ? uj1.g(compatInsets)
                : uj1.f();
    }

    @Override
    public k72 b() {
        a();
        k72 windowInsetsCompat = k72.g(e.build(), null);
        windowInsetsCompat.a.u(b);
        // The result always gets null here, while b, c and d are copied over from this builder.
        windowInsetsCompat.a.t(null);
        windowInsetsCompat.a.y(c);
        windowInsetsCompat.a.z(d);
        return windowInsetsCompat;
    }

    @Override
    public void e(final xe0 insets) {
        uj1.B(e, insets.d());
    }

    @Override
    public void f(final xe0 insets) {
        uj1.x(e, insets.d());
    }

    @Override
    public void g(final xe0 insets) {
        uj1.z(e, insets.d());
    }

    @Override
    public void h(final xe0 insets) {
        uj1.q(e, insets.d());
    }

    @Override
    public void i(final xe0 insets) {
        uj1.D(e, insets.d());
    }
}
