/*
 * Four-page guide shown in a ViewPager with a circle indicator under it. The next button steps
 * forward one page. On the last page its label becomes "got it" and pressing it goes back instead.
 * The toolbar's navigation icon also goes back. nextButton and viewPager are only set in
 * initViews, so the click and page handlers rely on that having run.
 */
package app.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.WidgetStepPagerAdapter;

import com.forecast.weather.live.accurate.R;

import me.relex.circleindicator.CircleIndicator;

public class GuideFragment extends app.home.BaseFragment {

    public static final int PAGE_COUNT = 4;
    private TextView nextButton;
    private ViewPager viewPager;

    /**
     * Static accessor that the anonymous page listener uses to reach the button field.
     */
    public static TextView getNextButton(GuideFragment guideFragment) {
        return guideFragment.nextButton;
    }

    private void setupToolbar(View v) {
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new app.home.BackClickListener(this));
    }

    private void onNextClicked(View view) {
        int current = viewPager.getCurrentItem();
        // 3 is the last index for PAGE_COUNT 4. From page 2 a click moves to page 3; from page 3
        // it leaves the guide.
        if(current == 3) {
            goBack();
        } else {
            viewPager.setCurrentItem(current + 1);
        }
    }

    private void onToolbarBackClicked(View v) {
        goBack();
    }

    @Override
    public void initViews(View v) {
        setupToolbar(v);

        viewPager = v.findViewById(R.id.view_pager);
        WidgetStepPagerAdapter pagerAdapter = new WidgetStepPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With PAGE_COUNT 4, selecting position 3 shows got_it, and positions 0 to 2 show
                // next.
                if(position == PAGE_COUNT - 1) {
                    getNextButton(GuideFragment.this).setText(R.string.got_it);
                } else {
                    getNextButton(GuideFragment.this).setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CircleIndicator indicator = v.findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it sees all the pages.
        indicator.setViewPager(viewPager);

        nextButton = v.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(view -> onNextClicked(view));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_widget_guide, container, false);
    }

    public void onCloseClicked(View v) {
        goBack();
    }
}
