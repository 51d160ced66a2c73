/*
 * Base for fragments hosted in the activity's main_container. It pushes fragments there with slide
 * animations and a back-stack entry, pops that stack on goBack, and serves the context captured in
 * onAttach from getContext. Once the view exists it hands it to the subclass's initViews, which is
 * where subclasses look up and wire their widgets. onClick is an empty default, so subclasses
 * override it only when they handle clicks.
 */
package app.home;

import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.forecast.weather.live.accurate.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private Context attachedContext = null;

    /**
     * Despite the name, this adds the new fragment on top of whatever is already in main_container
     * rather than swapping it out. The back-stack entry is named by the fragment's simple class
     * name, and commitAllowingStateLoss commits even after state was saved, at the cost of the
     * transaction not being restored.
     */
    public void replaceFragment(Fragment fragment) {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                .add(R.id.main_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void goBack() {
        try {
            // requireActivity throws IllegalStateException when the fragment is not attached. That
            // case is caught and logged, so goBack does nothing there.
            requireActivity().getSupportFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public Context getContext() {
        // The context cached at attach time takes precedence; the superclass result is used only
        // before the first onAttach.
        if (attachedContext != null) {
            return attachedContext;
        }
        return super.getContext();
    }

    public Fragment getCurrentFragment() {

        return requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Uses replace, so the current occupant of main_container is removed. Popping the back stack
     * brings it back.
     */
    public void addFragment(Fragment fragment) {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                .replace(R.id.main_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Bug 19917 work around
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // The extra entry means outState always holds at least one key before the superclass
        // writes into it.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view is inflated, so subclasses can call findViewById on it inside
        // initViews.
        initViews(view);
    }

    abstract public void initViews(View view);
}
