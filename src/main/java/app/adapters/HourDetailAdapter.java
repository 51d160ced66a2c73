/*
 * Binds HourlyForecast entries into item_hour_detail rows: a formatted time, a Lottie animation
 * chosen by the entry's code, the display temperature, and the larger of dayIndex and dayCode as a
 * percentage. A date label separates days. The first row shows the today string, and a later row
 * shows a date only when the first ten characters of its name differ from the previous entry's.
 * selectedPosition picks the highlighted row. A tap moves it and reports the position, but only
 * while a listener is set.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.model.HourlyForecast;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.support.text.util.StringUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.forecast.weather.live.accurate.R;

import java.util.List;

public class HourDetailAdapter extends RecyclerView.Adapter<HourDetailAdapter.HourDetailViewHolder> {
    private static final int VIEW_TYPE_HOUR = 1;
    private int selectedPosition = 0, previousPosition = 0;

    private List<HourlyForecast> items;
    private Context context;
    /**
     * Set only by the constructor.
     */
    private String timeZoneId;

    public HourDetailAdapter(Context context, List<HourlyForecast> items, String timeZoneId) {
        this.context = context;
        this.items = items;
        this.timeZoneId = timeZoneId;
    }

    @NonNull
    @Override
    public HourDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hour_detail, viewGroup, false);
        return new HourDetailViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HourDetailViewHolder holder, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        HourlyForecast item = items.get(position);

        String timeFormat = WeatherUtils.getTimeFormat();
        holder.timeText.setText(WeatherRepository.formatTime(timeZoneId, item.timestamp, timeFormat));

        // Loads the Lottie asset named by the code plus ".json", so an asset must exist for every
        // code that can appear.
        holder.animationView.setAnimation(item.code + ".json");

        holder.temperatureText.setText(UnitFormat.toDisplayTemp(item.tempMax) + UnitFormat.getTempUnitName(context));

        // Rain chance
        int rain;
        // Example: dayIndex 40 and dayCode 65 shows 65; on a tie, dayIndex is shown.
        if (item.dayIndex < item.dayCode) {
            rain = item.dayCode;
        } else {
            rain = item.dayIndex;
        }
        StringUtil.appendPercent(new StringBuilder(), rain, "%", holder.rainChance);

        // Both branches set a background, so a recycled row drops a stale highlight.
        if (position == selectedPosition) {
            holder.background.setBackgroundResource(R.drawable.bg_item_overlay_select);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_hour);
        }

        // Set click listener
        holder.itemView.setOnClickListener(view -> notifyItemClick(position, holder, view));

        // Show date separator
        if (position > 0) {
            // Index of the previous entry, used to decide whether this row starts a new day.
            int index = position - 1;
            // Both names need at least ten characters, or substring throws
            // StringIndexOutOfBoundsException. A matching prefix hides the label, and GONE also
            // removes its space.
            if (index < items.size() && item.name.substring(0,10).equals(items.get(index).name.substring(0,10))) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                // The prefix is split on "-" and shown as the third field, a slash, then the
                // second field. Example: "aaaa-bb-cc" shows "cc/bb". Fewer than three fields
                // throws ArrayIndexOutOfBoundsException.
                String[] date = item.name.substring(0,10).split("-");
                holder.dateText.setText(date[2] + "/" + date[1]);
                holder.dateText.setBackgroundResource(R.drawable.bg_text_date);
            }
        } else {
            // Row 0 always shows the today string, whatever its name. Every branch sets the
            // visibility, so recycled rows don't keep a stale state.
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(context.getResources().getString(R.string.today));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnHourDetailClickListener listener;

    public interface OnHourDetailClickListener {
        void onItemClick(int position);
    }

    /**
     * Example: with selection 2, setSelectedPosition(5) sets previousPosition to 2 and rebinds
     * rows 2 and 5, which moves the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }

    private void notifyItemClick(int position, HourDetailViewHolder holder, View view) {
        if (listener != null) {
            // The selection uses the bind-time position, while the listener gets
            // getAdapterPosition at tap time; the two can differ after items move.
            setSelectedPosition(position);
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnHourDetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class HourDetailViewHolder extends RecyclerView.ViewHolder {

        public LottieAnimationView animationView;
        public LinearLayout background;
        public TextView rainChance;
        public TextView timeText;
        public TextView dateText;
        public TextView temperatureText;

        public HourDetailViewHolder(View itemView) {
            super(itemView);
            animationView = itemView.findViewById(R.id.im_weather);
            background = itemView.findViewById(R.id.ln_bg_hour);
            rainChance = itemView.findViewById(R.id.tv_rain);
            timeText = itemView.findViewById(R.id.tv_time_weather);
            dateText = itemView.findViewById(R.id.tv_date);
            temperatureText = itemView.findViewById(R.id.tv_temperature);
        }
    }
}
