/*
 * Shows MainActivity's App Actions as rows and routes taps and long presses to handlers. items,
 * invalids and listener are held as given, and selectionMode and selectedItems are public state
 * that other code may change. Rows reflect any such change only when they are bound again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.base.AppAction;

import java.util.HashSet;
import java.util.List;

/**
 * The App Action list of MainActivity. Each row shows the name, the action and context counts and,
 * for an invalid App Action, the missing-permission mark; in selection mode a check box shows
 * whether the row is selected. A tap goes to listener, a long press to LongClickHandler.
 */
public final class AppActionAdapter extends RecyclerView.Adapter<AppActionAdapter.Holder> {
    public final MainActivity activity;
    public final List<AppAction> items;
    /**
     * Looked up with contains, so membership depends on AppAction's equals and hashCode.
     */
    public final HashSet<AppAction> invalids;
    public final ItemActionListener listener;
    /**
     * Like invalids, matched by AppAction equality; a row's box is checked when its item is in
     * this set.
     */
    public final HashSet<AppAction> selectedItems = new HashSet<>();
    public boolean selectionMode;

    public AppActionAdapter(MainActivity activity, List<AppAction> items, HashSet<AppAction> invalids, ItemActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.invalids = invalids;
        this.listener = listener;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name, counts, invalid;
        public final CheckBox check;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.app_action_name);
            counts = view.findViewById(R.id.app_action_counts);
            invalid = view.findViewById(R.id.app_action_invalid);
            check = view.findViewById(R.id.app_action_check);
        }
    }

    @NonNull
    @Override
    public final Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_app_action, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull Holder holder, int position) {
        AppAction item = items.get(position);
        holder.name.setText(item.getName());
        // The count string takes two format arguments: actions first, then contexts.
        holder.counts.setText(activity.getString(R.string.list_app_action_counts, item.getActionCount(), item.getContextCount()));
        holder.invalid.setVisibility(invalids.contains(item) ? View.VISIBLE : View.GONE);
        // Both the box's visibility and its checked state are set on every bind, since a recycled
        // row keeps the state of its previous item.
        holder.check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selectedItems.contains(item));
        // Listeners are set per bind to capture this row's item, so a tap passes the AppAction
        // itself rather than a position.
        holder.itemView.setOnClickListener(v -> listener.accept(item));
        holder.itemView.setOnLongClickListener(new LongClickHandler(this, item));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
