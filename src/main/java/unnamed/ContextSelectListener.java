/*
 * Keeps the chooser's selection set, its checked array and the ListView's checks in step: each
 * click first changes selected, then every row is recomputed from it. checked has one slot more
 * than items, and slot 0 is select all.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks of the context chooser. Row 0 is "select all"; row i is items[i - 1]. The select-all row
 * follows whether every package is selected.
 */
public final class ContextSelectListener implements DialogInterface.OnMultiChoiceClickListener {
    public final HashSet<String> selected;
    public final HashSet<String> all;
    public final boolean[] checked;
    public final ArrayList<LabeledItem> items;

    public ContextSelectListener(HashSet<String> selected, HashSet<String> all, boolean[] checked, ArrayList<LabeledItem> items) {
        this.selected = selected;
        this.all = all;
        this.checked = checked;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which == 0) {
            // all holds every package of the list, so select all adds each one, and unchecking it
            // empties the selection.
            if (isChecked) selected.addAll(all);
            else selected.clear();
        } else if (isChecked) {
            selected.add(items.get(which - 1).packageName);
        } else {
            selected.remove(items.get(which - 1).packageName);
        }
        ListView list = ((AlertDialog) dialog).getListView();
        // Recomputed rather than toggled: checking the last unchecked row ticks select all, and
        // unchecking any row clears it.
        checked[0] = selected.containsAll(all);
        list.setItemChecked(0, checked[0]);
        for (int i = 1; i < checked.length; i++) {
            checked[i] = selected.contains(items.get(i - 1).packageName);
            list.setItemChecked(i, checked[i]);
        }
    }
}
