/*
 * Binds DetailedWeather entries into item_daily_detail rows. The day and date labels come from the
 * entry's timestamp in the device's default zone, the icon's frame animation is started, and the
 * larger of startIndex and endIndex is shown as a percentage. Taps report the row's current
 * adapter position to the registered OnItemClickListener. setSelectedPosition records the new and
 * previous selection and asks RecyclerView to rebind both rows.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.model.DetailedWeather;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.WeatherUtils;
import app.support.text.util.StringUtil;

import com.forecast.weather.live.accurate.R;

import java.util.List;
import java.util.TimeZone;

public class DailyDetailAdapter extends RecyclerView.Adapter<DailyDetailAdapter.DailyDetailViewHolder> {
    /**
     * Both start at 0; setSelectedPosition moves the old selected value into previousPosition
     * before it stores the new one.
     */
    private int selectedPosition = 0, previousPosition = 0;

    private List<DetailedWeather> items;
    private Context context;
    /**
     * Set to the device's default zone ID, and this class has no setter, so it stays that way for
     * the adapter's lifetime.
     */
    private String timeZoneId;
    /**
     * Overwritten on each bind, so it refers only to the last bound row's animation.
     */
    private AnimationDrawable animation;

    public DailyDetailAdapter(Context context, List<DetailedWeather> items) {
        this.context = context;
        this.items = items;
        timeZoneId = TimeZone.getDefault().getID();
    }

    @NonNull
    @Override
    public DailyDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_daily_detail, viewGroup, false);
        return new DailyDetailViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DailyDetailViewHolder holder, int position) {
        // Skips binding for positions outside the list.
        if (position < 0 || position >= items.size()) {
            return;
        }
        DetailedWeather item = items.get(position);

        holder.dayText.setText(WeatherRepository.formatTime(timeZoneId, item.timestamp, "EEE"));
        holder.dateText.setText(WeatherRepository.formatTime(timeZoneId, item.timestamp, "dd/MM"));

        // The cast below requires the icon resource to be an AnimationDrawable; any other drawable
        // type throws ClassCastException.
        holder.icon.setBackgroundResource(WeatherUtils.getWeatherIconRes(context, item.code));
        animation = (AnimationDrawable) holder.icon.getBackground();
        animation.start();

        holder.weatherText.setText(item.text);

        // A strictly larger endIndex picks the snow umbrella and shows endIndex; otherwise the
        // rain umbrella and startIndex are used. Example: 10 and 40 shows 40 with the snow icon.
        if (item.startIndex < item.endIndex) {
            holder.umbrellaIcon.setImageResource(R.drawable.ic_umbrella_snow);
            StringUtil.appendPercent(new StringBuilder(), item.endIndex, "%", holder.rainChance);
        } else {
            holder.umbrellaIcon.setImageResource(R.drawable.ic_umbrella_rain);
            StringUtil.appendPercent(new StringBuilder(), item.startIndex, "%", holder.rainChance);
        }

        // The position is read from the holder at tap time, not captured at bind.
        holder.itemView.setOnClickListener(view -> notifyItemClick(holder, view));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private void notifyItemClick(DailyDetailViewHolder holder, View view) {
        if (listener != null) {
            // Taps are ignored until a listener has been set.
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with selection 0, setSelectedPosition(3) sets previousPosition to 0 and rebinds
     * rows 0 and 3. Passing the current value rebinds that one row twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public static class DailyDetailViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView umbrellaIcon;
        public TextView rainChance;
        public TextView weatherText;
        public TextView dayText;
        public TextView dateText;

        public DailyDetailViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_weather);
            rainChance = itemView.findViewById(R.id.tv_rain);
            weatherText = itemView.findViewById(R.id.tv_weather);
            dayText = itemView.findViewById(R.id.tv_day);
            dateText = itemView.findViewById(R.id.tv_date);
            umbrellaIcon = itemView.findViewById(R.id.im_umbrella);
        }
    }
}
