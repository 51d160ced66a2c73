package app.adapters;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.forecast.weather.live.accurate.R;

/**
 * A fixed four-page guide. stepTexts and stepImages are paired by index and must stay the same
 * length, because getCount() counts only stepTexts.
 */
public class WidgetStepPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int[] stepTexts = new int[]{R.string.widget_step_1, R.string.widget_step_2, R.string.widget_step_3, R.string.widget_step_4};
    private int[] stepImages = new int[]{R.drawable.step_1, R.drawable.step_2, R.drawable.step_3, R.drawable.step_4};

    public WidgetStepPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object object) {
        // Each page object is the inflated view itself, so removing that view from the container
        // is enough. isViewFromObject() compares by identity for the same reason.
        viewGroup.removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without attaching and then added explicitly, so the returned object
        // is the page view rather than the container.
        View inflate = inflater.inflate(R.layout.layout_widget_step, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.text_view)).setText(stepTexts[i]);
        ((ImageView) inflate.findViewById(R.id.image_view)).setImageResource(stepImages[i]);
        viewGroup.addView(inflate);
        return inflate;
    }

    @Override
    public int getCount() {
        return stepTexts.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
