/*
 * Draws one background-only row per DetailedWeather entry and highlights the row whose position
 * equals selectedPosition; only the list's size is used. A tap first moves the selection, which
 * rebinds the old and new rows so the highlight follows. It then reports the tapped position to
 * the listener, if one is set.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.model.DetailedWeather;

import com.forecast.weather.live.accurate.R;

import java.util.List;

public class DailyOverlayAdapter extends RecyclerView.Adapter<DailyOverlayAdapter.DailyOverlayViewHolder> {
    private int selectedPosition = 0, previousPosition = 0;
    private List<DetailedWeather> items ;
    private Context context;
    public DailyOverlayAdapter(Context context, List<DetailedWeather> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public DailyOverlayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_daily_overlay, viewGroup, false);

        return new DailyOverlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyOverlayViewHolder holder, int position) {
        // Both branches set a background, so recycled rows drop a stale highlight.
        if (position == selectedPosition) {
            holder.background.setBackgroundResource(R.drawable.bg_item_overlay_select);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_hour);
        }

        // Captures the bind-time position, so a row reports the index it had when it was last
        // bound.
        holder.itemView.setOnClickListener(view -> notifyItemClick(position, view));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class DailyOverlayViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout background;

        public DailyOverlayViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ln_bg_daily);
        }
    }

    /**
     * The selection moves even when no listener is registered.
     */
    private void notifyItemClick(int position, View view) {
        setSelectedPosition(position);

        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with row 1 selected, a tap on row 4 sets previousPosition to 1 and rebinds rows 1
     * and 4. Row 1 goes back to bg_hour and row 4 gets the select background.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }
}
