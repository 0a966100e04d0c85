/*
 * Connects a grid cell tap to the picker's callback and closes the grid dialog first.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.actions.ActionOption;

import java.util.ArrayList;
import java.util.function.IntConsumer;

/**
 * A tapped cell of the action picker grid: closes the grid dialog, then hands the position to the
 * picker's listener.
 */
public final class ActionGridItemListener implements IntConsumer {
    public final byte kind;
    public final AlertDialog dialog;
    public final IntConsumer listener;
    public final ArrayList<ActionOption> options;

    public ActionGridItemListener(AlertDialog dialog, IntConsumer listener, ArrayList<ActionOption> options, byte kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.listener = listener;
        this.options = options;
    }

    @Override
    public void accept(int position) {
        // Dismissing first means a dialog that the listener opens is not stacked on top of the
        // grid.
        dialog.dismiss();
        listener.accept(position);
    }
}
