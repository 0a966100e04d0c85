/*
 * Subclass of WindowInsetsCompatImpl with only a constructor, which passes the host and platform
 * insets to the parent.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsCompatApi30 extends WindowInsetsCompatImpl
{

    public WindowInsetsCompatApi30(k72 host, WindowInsets insets)
    {
        super(host, insets);
    }
}
