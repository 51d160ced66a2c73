/*
 * Lists saved locations in swipeable rows with name, local time and temperature, and lets the user
 * reorder, delete and select them through LocationListener2. The row at position 0 is pinned: it
 * gets its own background and icon, a long press cannot start a drag on it, and onItemMoved
 * refuses moves to or from it. selectedPosition and previousPosition track which row was opened by
 * swipe, so opening one row rebinds the one opened before, and every bind closes the swipe layout.
 * Reorders and swipe removals change the locations list in place, the same list that getLocations
 * returns and onOrderChanged receives.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.swipe.SwipeActionListener;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.Prefs;
import app.weather.util.UnitFormat;

import com.dallavan.weather21.custom.SwipeLayout;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.util.Collections;
import java.util.List;

public class LocationAdapter2 extends RecyclerView.Adapter<LocationAdapter2.LocationViewHolder> implements SwipeActionListener {
    private Context context;
    private List<LocationModel> locations;
    private LocationListener2 listener;
    /**
     * Adapter position of the row whose swipe layout opened last; 0 is both the start value and
     * the pinned row, and onOpen treats it as nothing to refresh.
     */
    public int selectedPosition = 0;
    public int previousPosition = 0;

    public LocationAdapter2(Context context, List<LocationModel> locations, LocationListener2 listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
    }

    /**
     * Only rows after the first can be dragged: the row's swipe layout is closed, then the
     * listener is asked to start the drag. The result is false either way.
     */
    private boolean handleLongClick(int position, LocationViewHolder holder, View view) {
        if (position > 0) {
            LocationViewHolder.getSwipeLayout(holder).close();
            listener.onStartDrag(holder);
        }
        return false;
    }

    private void handleDeleteLayoutClick(LocationModel locationModel, LocationViewHolder holder, View view) {
        listener.onDelete(locationModel, holder.getAdapterPosition());
    }

    private void handleLocationLayoutClick(LocationViewHolder holder, View view) {
        listener.onSelect(holder.getAdapterPosition());
    }

    /**
     * Returns the field itself, not a copy, so the caller sees reorders and removals made here.
     */
    public List<LocationModel> getLocations() {
        return locations;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(@NonNull LocationViewHolder locationViewHolder, final int position) {
        final LocationModel model = locations.get(position);
        // Closing first clears any open swipe state left on a recycled holder.
        LocationViewHolder.getSwipeLayout(locationViewHolder).close();

        // Both are set on every bind, so a recycled holder never keeps another location's name or
        // time; a null name shows an empty name.
        locationViewHolder.nameText.setText(model.name);
        // The 24-hour setting is read on every bind, defaulting to false; the pattern is 24-hour
        // when set and 12-hour with an am/pm marker otherwise.
        if (Prefs.getInstance().getBoolean("is_24h_format", false)) {
            locationViewHolder.timeText.setText(WeatherRepository.formatCurrentTime(model.timeZoneId, "HH:mm"));
        } else {
            locationViewHolder.timeText.setText(WeatherRepository.formatCurrentTime(model.timeZoneId, "hh:mm a"));
        }

        // Position 0 gets the selected background and location icon and hides the right-side view,
        // other rows get the opposite; both branches set all three so a recycled row never keeps
        // the wrong look.
        if (position == 0) {
            LocationViewHolder.getLocationLayout(locationViewHolder).setBackgroundResource(R.drawable.bg_location_selected);
            LocationViewHolder.getRightView(locationViewHolder).setVisibility(View.GONE);
            LocationViewHolder.getIconView(locationViewHolder).setVisibility(View.VISIBLE);
        } else {
            LocationViewHolder.getLocationLayout(locationViewHolder).setBackgroundResource(R.drawable.bg_location);
            LocationViewHolder.getIconView(locationViewHolder).setVisibility(View.GONE);
            LocationViewHolder.getRightView(locationViewHolder).setVisibility(View.VISIBLE);
        }

        // The display temperature is followed by the _do string resource.
        locationViewHolder.tempText.setText(UnitFormat.toDisplayTemp(model.temperature) + context.getString(R.string._do));

        // A new long-click handler carrying the bind-time position is attached on every bind.
        LocationViewHolder.getLocationLayout(locationViewHolder).setOnLongClickListener(new ItemLongClickListener(this, position, locationViewHolder));

        LocationViewHolder.getSwipeLayout(locationViewHolder).setOnSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartClose(SwipeLayout swipeLayout, boolean flag) {
            }

            @Override
            public void onClose(SwipeLayout swipeLayout, boolean flag) {
            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout, boolean flag) {
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout, boolean flag) {
                // Refresh the previously opened row so only one row stays open
                // A previousPosition of 0 also covers the first open ever. Reopening the same row
                // refreshes nothing.
                previousPosition = selectedPosition;
                // The holder's current position, since moves don't rebind the row.
                selectedPosition = locationViewHolder.getAdapterPosition();
                if (previousPosition != 0 && previousPosition != selectedPosition) {
                    LocationAdapter2.this.notifyItemChanged(LocationAdapter2.this.previousPosition);
                }
            }
        });

        // Both tap handlers read the holder's position when tapped; delete also passes the model
        // captured at this bind.
        LocationViewHolder.getDeleteLayout(locationViewHolder).setOnClickListener(it -> listener.onDelete(model, locationViewHolder.getAdapterPosition()));

        LocationViewHolder.getLocationLayout(locationViewHolder).setOnClickListener(it->listener.onSelect(locationViewHolder.getAdapterPosition()));
    }

    @Override
    @NonNull
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_address, viewGroup, false);
        return new LocationViewHolder(view);
    }

    public void setListener(LocationListener2 locationListener) {
        this.listener = locationListener;
    }

    @Override
    public void onStateReset() {
        // The only response to a state reset is the listener's onRefresh.
        listener.onRefresh();
    }

    @Override
    public void onItemSwiped(int position, RecyclerView.ViewHolder holder) {
        // The list shrinks before notifyItemRemoved, so the item count already matches when the
        // RecyclerView handles the removal, and onOrderChanged gets the shortened list.
        locations.remove(position);
        listener.onOrderChanged(locations);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition, RecyclerView.ViewHolder holder) {
        // A move touching position 0 or reaching past the end changes nothing, yet true is still
        // returned.
        if (fromPosition < locations.size() && toPosition < locations.size() && toPosition != 0 && fromPosition != 0) {
            // Adjacent swaps carry the item to its target and shift the items between by one;
            // moving 1 to 3 swaps 1 with 2, then 2 with 3, so the items that were at 2 and 3 end
            // up at 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(locations, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(locations, i, i - 1);
                }
            }
            // One notifyItemMoved covers the whole shift made by the swaps above.
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public boolean onItemLongClick(int position, LocationViewHolder holder, View view) {
        // Delegates to handleLongClick and returns false regardless of its result.
        handleLongClick(position, holder, view);
        return false;
    }

    /**
     * Caches the row's child views; the private ones are reached through the static getters below.
     */
    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView tempText;
        private LinearLayout locationLayout;
        private SwipeLayout swipeLayout;
        private LinearLayout deleteLayout;
        private LinearLayout rightView;
        private ImageView iconView;

        public LocationViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name_location);
            timeText = view.findViewById(R.id.tv_time);
            tempText = view.findViewById(R.id.tv_temp);
            locationLayout = view.findViewById(R.id.ln_location);
            swipeLayout = view.findViewById(R.id.swipe_layout);
            deleteLayout = view.findViewById(R.id.ln_delete);
            rightView = view.findViewById(R.id.right_view);
            iconView = view.findViewById(R.id.im_location);
        }

        public static SwipeLayout getSwipeLayout(LocationViewHolder holder) {
            return holder.swipeLayout;
        }

        public static LinearLayout getLocationLayout(LocationViewHolder holder) {
            return holder.locationLayout;
        }

        public static LinearLayout getRightView(LocationViewHolder holder) {
            return holder.rightView;
        }

        public static ImageView getIconView(LocationViewHolder holder) {
            return holder.iconView;
        }

        public static LinearLayout getDeleteLayout(LocationViewHolder holder) {
            return holder.deleteLayout;
        }
    }

    /**
     * Callbacks from the list: onStartDrag from a long press, onOrderChanged after a swipe
     * removal, onSelect on a row tap, onRefresh on a state reset, and onDelete on a delete tap
     * with the row's current position.
     */
    public interface LocationListener2 {
        void onStartDrag(RecyclerView.ViewHolder holder);

        void onOrderChanged(List<LocationModel> list);

        void onSelect(int position);

        void onRefresh();

        void onDelete(LocationModel locationModel, int position);
    }
}
