/*
 * Binds hourly forecasts into rows, turning the first hour of each day into a header row with a
 * date label, and keeps one row highlighted as selected. Day boundaries come from comparing the
 * first ten characters of each forecast's name with the previous item's. getItemViewType, isHeader
 * and getHeaderPositionForItem all use that comparison, and bindHeader fills the sticky header
 * view with the same date label. A tap reports the row to the listener and then moves the
 * highlight through setSelectedPosition, which rebinds the old and the new row.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.stickyheader.StickyConstants;
import app.ui.stickyheader.StickyHeaderAdapter;
import app.support.text.util.StringUtil;
import app.weather.model.ForecastBase;
import app.weather.model.HourlyForecast;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;

import com.forecast.weather.live.accurate.R;

import java.util.List;

public class HourlyForecastAdapter extends RecyclerView.Adapter<HourlyForecastAdapter.HourViewHolder> implements StickyHeaderAdapter {
    /**
     * Holds only the icon animation started most recently; each bind overwrites it, so earlier
     * rows' animations can't be reached through it.
     */
    private AnimationDrawable animation;
    private Context context;
    private String locationName;
    private List<HourlyForecast> forecasts;
    private OnHourSelectedListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first hour is highlighted before any
     * tap.
     */
    private int selectedPosition = 0;
    private int previousPosition = 0;

    public interface OnHourSelectedListener {
        void onHourSelected(int position);
    }

    public HourlyForecastAdapter(Context context, List<HourlyForecast> forecasts, String locationName) {
        this.context = context;
        this.forecasts = forecasts;
        this.locationName = locationName;
    }

    private void handleItemClick(int position, View v) {
        if (listener == null) {
            return;
        }
        listener.onHourSelected(position);
        setSelectedPosition(position);
    }

    @Override
    public void onBindViewHolder(@NonNull HourViewHolder holder, int position) {
        // An out-of-range position binds nothing and leaves the holder's earlier content in place.
        if (position >= 0 && position < forecasts.size()) {
            ForecastBase forecast = forecasts.get(position);
            String format = WeatherUtils.getTimeFormat();
            // Only header rows set the date label; hour rows leave dateText as it is.
            if (getItemViewType(position) == StickyConstants.STATE_ONE) {
                if (position > 0) {
                    // The first ten characters of name are split on dashes and shown as the third
                    // part, a slash, then the second part; a name starting x-y-z shows z/y. A name
                    // shorter than ten characters makes substring throw.
                    String[] date = forecast.name.substring(0, 10).split("-");
                    holder.dateText.setText(date[2] + "/" + date[1]);
                    holder.dateText.setBackgroundResource(R.drawable.bg_text_date);
                } else {
                    // Row 0 is always a header and always reads as the localized today string
                    // instead of a date.
                    holder.dateText.setBackgroundResource(R.drawable.bg_text);
                    holder.dateText.setText(context.getResources().getString(R.string.today));
                }
            }

            holder.timeText.setText(WeatherRepository.formatTime(locationName, forecast.timestamp, format));
            holder.iconImage.setBackgroundResource(WeatherUtils.getWeatherIconRes(context, forecast.code));
            // The icon resource must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException.
            animation = (AnimationDrawable) holder.iconImage.getBackground();
            animation.start();
            holder.tempText.setText(UnitFormat.toDisplayTemp(forecast.tempMax) + UnitFormat.getTempUnitName(context));
            // Shows whichever of dayIndex and dayCode is larger, with the matching umbrella icon,
            // and a tie goes to the rain icon; for example dayIndex 30 and dayCode 60 picks the
            // snow icon and passes 60 with "%" to appendPercent.
            if (forecast.dayIndex >= forecast.dayCode) {
                holder.umbrellaImage.setImageResource(R.drawable.ic_umbrella_rain);
                StringUtil.appendPercent(new StringBuilder(), forecast.dayIndex, "%", holder.rainText);
            } else {
                holder.umbrellaImage.setImageResource(R.drawable.ic_umbrella_snow);
                StringUtil.appendPercent(new StringBuilder(), forecast.dayCode, "%", holder.rainText);
            }
            // Both branches set a background, so a recycled holder never keeps another row's
            // highlight.
            if (position == selectedPosition) {
                holder.backgroundLayout.setBackgroundResource(R.drawable.bg_item_overlay_select);

            } else {
                holder.backgroundLayout.setBackgroundResource(R.drawable.bg_hour);
            }
            // The lambda captures the bind-time position; with no listener set, a tap neither
            // reports nor moves the highlight.
            holder.itemView.setOnClickListener(v -> {
                if (listener == null) {
                    return;
                }
                listener.onHourSelected(position);
                setSelectedPosition(position);
            });
        }
    }

    /**
     * The old selection is recorded before it is overwritten, so both the old and the new row
     * reach notifyItemChanged().
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    @NonNull
    public HourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HourViewHolder holder;
        // Header rows inflate item_header; every holder is an HourViewHolder, so onBindViewHolder
        // fills either kind through the same fields.
        if (viewType == StickyConstants.STATE_ONE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hour_detail, parent, false);
            holder = new HourViewHolder(view);
        }
        return holder;
    }

    public void setOnHourSelectedListener(OnHourSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Integer getHeaderLayoutId(Integer integer) {
        return R.layout.item_header;
    }

    @Override
    public void bindHeader(View view, Integer headerPosition) {
        TextView header_date = view.findViewById(R.id.tv_date);
        LinearLayout ln_bg_hour = view.findViewById(R.id.ln_bg_hour);
        // The hour background is hidden so the sticky copy shows only the date label.
        ln_bg_hour.setVisibility(View.GONE);

        // Uses the same date-label rule as onBindViewHolder, with position 0 reading as today.
        if (headerPosition > 0) {
            String[] date = forecasts.get(headerPosition).name.substring(0, 10).split("-");
            header_date.setText(date[2] + "/" + date[1]);
            header_date.setBackgroundResource(R.drawable.bg_text_date);
        } else {
            header_date.setBackgroundResource(R.drawable.bg_text);
            header_date.setText(context.getResources().getString(R.string.today));
        }
    }

    @Override
    public Boolean isHeader(Integer position) {
        // Position 0 is always a header; any later position is a header when its ten-character day
        // prefix differs from the previous item's.
        if (position > 0) {
            if (position - 1 < forecasts.size() && forecasts.get(position).name.substring(0, 10).equals(forecasts.get(position - 1).name.substring(0, 10))) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public Integer getHeaderPositionForItem(Integer itemPosition) {
        Integer headerItemPosition = 0;
        // Walk back to the first hour of the same day
        for (Integer currentItemPosition = itemPosition; currentItemPosition > 0; currentItemPosition--) {
            // The loop stops at 1, so when no header is found the result is 0, which isHeader
            // treats as a header anyway; with days starting at 0 and 5, item 7 checks 7, 6, 5 and
            // returns 5.
            if (isHeader(currentItemPosition)) {
                return currentItemPosition;
            }
        }
        return headerItemPosition;
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    @Override
    public int getItemViewType(int i) {
        // 0 for an hour of the same day as the previous item, 1 for the first hour of a day
        if (i > 0 && i - 1 < forecasts.size() && forecasts.get(i).name.substring(0, 10).equals(forecasts.get(i - 1).name.substring(0, 10))) {
            return 0;
        }
        return 1;
    }

    /**
     * Adds headerDateText, which looks up the same tv_date view that dateText already holds.
     */
    public class HeaderViewHolder extends HourViewHolder {
        public TextView headerDateText;

        public HeaderViewHolder(@NonNull View view) {
            super(view);
            headerDateText = view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Caches the child views of either row layout; findViewById returns null for an id the
     * inflated layout lacks, leaving that field null.
     */
    public class HourViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView dateText;
        public TextView tempText;
        public ImageView iconImage, umbrellaImage;
        public TextView rainText;
        public LinearLayout backgroundLayout;

        public HourViewHolder(@NonNull View view) {
            super(view);
            iconImage = view.findViewById(R.id.im_weather);
            backgroundLayout = view.findViewById(R.id.ln_bg_hour);
            rainText = view.findViewById(R.id.tv_rain);
            timeText = view.findViewById(R.id.tv_time_weather);
            dateText = view.findViewById(R.id.tv_date);
            umbrellaImage = view.findViewById(R.id.im_umbrella);
            tempText = view.findViewById(R.id.tv_temperature);
        }
    }
}
