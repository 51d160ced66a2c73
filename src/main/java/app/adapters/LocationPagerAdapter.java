/*
 * Supplies one HomeFragment2 page per location and keeps a map from position to the page now
 * attached, so getFragment can reach a live page. A page is recorded when getItem creates it and
 * again when instantiateItem returns it, and dropped in destroyItem.
 */
package app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.home.HomeFragment2;

import com.bstech.weatherlib.models.LocationModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationPagerAdapter extends FragmentStatePagerAdapter {
    private Map<String, Fragment> fragments = new HashMap<>();
    private List<LocationModel> locations;

    public LocationPagerAdapter(FragmentManager fragmentManager, List<LocationModel> list) {
        super(fragmentManager);
        this.locations = list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object object) {
        super.destroyItem(viewGroup, i, object);
        // From here on, getFragment for this position returns null until the page is instantiated
        // again.
        fragments.remove("" + i);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, i);
        // The base adapter hands back a restored page without calling getItem, so it is kept here too.
        fragments.put("" + i, fragment);
        return fragment;
    }

    @Override
    @NonNull
    public Fragment getItem(int i) {
        HomeFragment2 homeFragment = HomeFragment2.newInstance(locations.get(i));
        // The key is the position as text, for example "3"; a later getItem(3) overwrites it.
        fragments.put("" + i, homeFragment);
        return homeFragment;
    }

    /**
     * Returns null when the position has no attached page or holds another kind of fragment.
     */
    public HomeFragment2 getFragment(int i) {
        Fragment fragment = fragments.get("" + i);
        if (fragment instanceof HomeFragment2) {
            return (HomeFragment2) fragment;
        }
        return null;
    }
}
