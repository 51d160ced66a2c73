/*
 * Binds ForecastBase entries into item_hour rows. The timestamp is formatted with the pattern from
 * WeatherUtils.getTimeFormat in the adapter's time zone, and the icon's frame animation is
 * started. tempMax is converted and followed by the unit name, and the larger of dayIndex and
 * dayCode is shown as a percentage. The first row always gets the highlighted background. Taps
 * send the row's current position and the entry's timestamp to the registered OnHourClickListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.model.ForecastBase;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.support.text.util.StringUtil;

import com.forecast.weather.live.accurate.R;

import java.util.List;
import java.util.TimeZone;

public class HourAdapter extends RecyclerView.Adapter<HourAdapter.HourViewHolder> {

    private List<ForecastBase> items;
    private Context context;
    /**
     * The device's default zone until setTimeZoneId replaces it.
     */
    private String timeZoneId;
    /**
     * Holds only the last bound row's animation.
     */
    private AnimationDrawable animation;

    public HourAdapter(Context context, List<ForecastBase> items) {
        this.context = context;
        this.items = items;
        timeZoneId = TimeZone.getDefault().getID();
    }

    @NonNull
    @Override
    public HourViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hour, viewGroup, false);
        return new HourViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HourViewHolder holder, int position) {
        // Out-of-range positions are ignored rather than letting items.get throw.
        if (position < 0 || position >= items.size()) {
            return;
        }
        ForecastBase item = items.get(position);

        // Read on every bind rather than cached, so each row uses whatever getTimeFormat returns
        // when that row is bound.
        String timeFormat = WeatherUtils.getTimeFormat();
        holder.timeText.setText(WeatherRepository.formatTime(timeZoneId, item.timestamp, timeFormat));

        holder.icon.setBackgroundResource(WeatherUtils.getWeatherIconRes(context, item.code));
        // Throws ClassCastException unless the icon resource is an AnimationDrawable.
        animation = (AnimationDrawable) holder.icon.getBackground();
        animation.start();

        // The text is toDisplayTemp's result followed directly by the unit name from the context,
        // with no separator added here.
        holder.temperatureText.setText(UnitFormat.toDisplayTemp(item.tempMax) + UnitFormat.getTempUnitName(this.context));

        // A strictly larger dayCode picks the snow umbrella and shows dayCode; otherwise the rain
        // umbrella and dayIndex are used. Example: 25 and 25 shows 25 with the rain icon.
        if (item.dayIndex < item.dayCode) {
            holder.umbrellaIcon.setImageResource(R.drawable.ic_umbrella_snow);
            StringUtil.appendPercent(new StringBuilder(), item.dayCode, "%", holder.rainChance);
        } else {
            holder.umbrellaIcon.setImageResource(R.drawable.ic_umbrella_rain);
            StringUtil.appendPercent(new StringBuilder(), item.dayIndex, "%", holder.rainChance);
        }

        // The holder is captured, so the reported position is read at tap time.
        holder.itemView.setOnClickListener(view -> notifyItemClick(holder, item, view));

        // Set selected background for first item
        if (position == 0) {
            // Only position 0 is highlighted; every other row is reset to bg_hour, so recycling
            // can't carry the highlight along.
            holder.background.setBackgroundResource(R.drawable.bg_item_overlay_select);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_hour);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private OnHourClickListener listener;

    public interface OnHourClickListener {
        void onItemClick(int position, long timestamp);
    }

    private void notifyItemClick(HourViewHolder holder, ForecastBase item, View view) {
        // Taps do nothing until a listener is set.
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), item.timestamp);
        }
    }

    public void setOnItemClickListener(OnHourClickListener listener) {
        this.listener = listener;
    }

    public static class HourViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout background;
        public ImageView icon;
        public TextView rainChance;
        public TextView timeText;
        public TextView temperatureText;
        public ImageView umbrellaIcon;

        public HourViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ln_bg_hour);
            icon = itemView.findViewById(R.id.im_weather);
            rainChance = itemView.findViewById(R.id.tv_rain);
            timeText = itemView.findViewById(R.id.tv_time_weather);
            temperatureText = itemView.findViewById(R.id.tv_temperature);
            umbrellaIcon = itemView.findViewById(R.id.im_umbrella);
        }
    }

    /**
     * Nothing is notified, so visible rows keep the old zone until they are rebound.
     */
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
}
