/*
 * Shows each LocationModel's name in an item_location row. Taps go to the listener given at
 * construction, with the row's adapter position read at tap time. The list is kept as passed, so a
 * caller that changes it must notify the adapter itself.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private List<LocationModel> locations;
    private OnLocationClickListener listener;

    /**
     * The listener is invoked without a null check, so a non-null one must be passed.
     */
    public LocationAdapter(List<LocationModel> items, OnLocationClickListener listener) {
        this.locations = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false);

        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        // There is no bounds check; this relies on RecyclerView passing only positions below
        // getItemCount.
        LocationModel item = locations.get(position);
        // Set on every bind, so a recycled row never keeps the previous result's name.
        holder.nameText.setText(item.name);

        holder.itemView.setOnClickListener(view -> notifyItemClick(holder, view));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public LocationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_location);
        }
    }

    public interface OnLocationClickListener {
        void onItemClick(int position);
    }

    private void notifyItemClick(LocationViewHolder holder, View view) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed before
        // the tap is handled.
        listener.onItemClick(holder.getAdapterPosition());
    }
}
