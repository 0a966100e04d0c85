/*
 * Binds a list of ActionOption to grid cells. Each tap is resolved to the adapter position at the
 * moment it happens and passed to ActionGridItemListener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.ActionOption;

import java.util.ArrayList;

/**
 * The cells of the action picker grid: each option's icon and label; a tap passes its position
 * to the item listener.
 */
public final class ActionGridAdapter extends RecyclerView.Adapter<ActionGridAdapter.Holder> {
    /**
     * Held as given, not copied; changes to it show only after the adapter is notified.
     */
    public final ArrayList<ActionOption> options;
    public final ActionGridItemListener listener;

    public ActionGridAdapter(ArrayList<ActionOption> options, ActionGridItemListener listener) {
        this.options = options;
        this.listener = listener;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.action_grid_icon);
            label = view.findViewById(R.id.action_grid_label);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the grid itself.
        var holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_action_grid, parent, false));
        // Set once per holder, not per bind, so the position is read when the tap happens. It is
        // NO_POSITION while the holder is being removed or its data is changing, and such taps are
        // dropped.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.accept(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ActionOption option = options.get(position);
        holder.icon.setImageResource(option.getIcon());
        holder.label.setText(option.getLabel());
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
