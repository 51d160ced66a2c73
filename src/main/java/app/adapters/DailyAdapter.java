/*
 * Binds a list of WeatherBase entries into item_daily rows, one row per entry in list order. Each
 * bind formats the entry's timestamp twice through WeatherRepository.formatTime in the adapter's
 * time zone and starts the icon's frame animation. It shows the larger of startIndex and endIndex
 * as a percentage, and gives the first row the highlighted background. A tap goes to the
 * registered OnDailyClickListener with the row's current position and the entry's timestamp.
 * setTimeZoneId changes the zone used by later binds.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.model.WeatherBase;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.WeatherUtils;
import app.support.text.util.StringUtil;

import com.forecast.weather.live.accurate.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder> {

    /**
     * Only its size is read here: when it holds entries, every bind also forces the row width to
     * itemWidth.
     */
    private ArrayList<PointF> points = new ArrayList<>();
    private int itemWidth = 0;
    private List<WeatherBase> items;
    private Context context;
    /**
     * Starts as the device's default zone ID and is replaced by setTimeZoneId.
     */
    private String timeZoneId;
    /**
     * Holds only the frame animation of the most recently bound row; each bind overwrites it.
     */
    private AnimationDrawable animation;

    public DailyAdapter(Context context, List<WeatherBase> items) {
        this.context = context;
        this.items = items;
        timeZoneId = TimeZone.getDefault().getID();
    }

    @NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_daily, viewGroup, false);
        return new DailyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {
        // Ignores positions outside the list so that items.get cannot throw.
        if (position < 0 || position >= items.size()) {
            return;
        }
        WeatherBase item = items.get(position);

        String timeFormat = WeatherUtils.getTimeFormat();

        // The same timestamp and zone go through formatTime once per pattern to fill the day label
        // and the date label.
        holder.dayText.setText(WeatherRepository.formatTime(timeZoneId, item.timestamp, "EEE"));
        holder.dateText.setText(WeatherRepository.formatTime(timeZoneId, item.timestamp, "dd/MM"));

        // The resource set here must be an AnimationDrawable, or the cast below throws
        // ClassCastException; the animation is started on every bind, recycled rows included.
        holder.icon.setBackgroundResource(WeatherUtils.getWeatherIconRes(context, item.code));
        animation = (AnimationDrawable) holder.icon.getBackground();
        animation.start();

        holder.weatherText.setText(item.text);

        // The larger of the two values is shown. A strictly larger endIndex selects the snow
        // umbrella; otherwise the rain umbrella is used, ties included. Example: startIndex 30 and
        // endIndex 70 gives the snow icon with 70 passed to appendPercent, while 50 and 50 gives
        // the rain icon with 50.
        if (item.startIndex < item.endIndex) {
            holder.umbrellaIcon.setImageResource(R.drawable.ic_umbrella_snow);
            StringUtil.appendPercent(new StringBuilder(), item.endIndex, "%", holder.rainChance);
        } else {
            holder.umbrellaIcon.setImageResource(R.drawable.ic_umbrella_rain);
            StringUtil.appendPercent(new StringBuilder(), item.startIndex, "%", holder.rainChance);
        }

        // The lambda captures the holder rather than the bind-time position, so the listener gets
        // getAdapterPosition at tap time, which follows later moves.
        holder.itemView.setOnClickListener(view -> notifyItemClick(holder, item, view));

        // Set selected background for first item
        if (position == 0) {
            // Both branches set a background, so a recycled row never keeps the first row's
            // highlight.
            holder.background.setBackgroundResource(R.drawable.bg_item_overlay_select);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_hour);
        }

        // Returns before the width override while points is empty; otherwise every row's layout
        // width becomes itemWidth.
        if (points.size() <= 0) {
            return;
        }
        holder.itemView.getLayoutParams().width = itemWidth;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null until setOnItemClickListener is called; until then, taps are ignored.
     */
    private OnDailyClickListener listener;

    public interface OnDailyClickListener {
        void onDailyClick(int position, long timestamp);
    }

    private void notifyItemClick(DailyViewHolder holder, WeatherBase item, View view) {
        if (listener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
            // before the tap is handled.
            listener.onDailyClick(holder.getAdapterPosition(), item.timestamp);
        }
    }

    public void setOnItemClickListener(OnDailyClickListener listener) {
        this.listener = listener;
    }

    public static class DailyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout background;
        public ImageView icon;
        public ImageView umbrellaIcon;
        public TextView rainChance;
        public TextView weatherText;
        public TextView dayText;
        public TextView dateText;

        /**
         * Each child view is looked up once, when the holder is created, so binds reuse the
         * references.
         */
        public DailyViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ln_bg_daily);
            icon = itemView.findViewById(R.id.im_weather);
            rainChance = itemView.findViewById(R.id.tv_rain);
            weatherText = itemView.findViewById(R.id.tv_weather);
            dayText = itemView.findViewById(R.id.tv_day);
            dateText = itemView.findViewById(R.id.tv_date);
            umbrellaIcon = itemView.findViewById(R.id.im_umbrella);
        }
    }

    /**
     * No notify call is made, so rows already on screen keep the old zone until they are rebound.
     */
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
}
