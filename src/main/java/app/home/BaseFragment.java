package app.home;

import a.b.i0;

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
     * Same four animation ids and class-name string as addFragment; only the container call
     * differs. Fragments of one class share that string.
     */
    public void replaceFragment(Fragment fragment) {
        getActivity()
                .J()
                .j()
                .P(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                .g(R.id.main_container, fragment)
                .p(fragment.getClass().getSimpleName())
                .t();
    }

    public void goBack() {
        // requireActivity throws IllegalStateException when detached; this is caught and logged,
        // so the call then does nothing.
        try {
            requireActivity().J().P0();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @i0
    @Override
    public Context getContext() {
        // Keeps returning the context from the last onAttach, since this class never clears it. It
        // falls back to the superclass value only before the first attach.
        if (attachedContext != null) {
            return attachedContext;
        }
        return super.getContext();
    }

    public Fragment getCurrentFragment() {

        return requireActivity().J().a0(R.id.main_container);
    }

    public void addFragment(Fragment fragment) {
        getActivity()
                .J()
                .j()
                .P(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                .E(R.id.main_container, fragment)
                .p(fragment.getClass().getSimpleName())
                .t();
    }

    /**
     * Empty by default, so subclasses override it only if they handle clicks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public void onCreate(@i0 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @i0
    @Override
    public View onCreateView(LayoutInflater inflater, @i0 ViewGroup container, @i0 Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Bug 19917 work around
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @i0 Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so subclasses can look up child views in initViews.
        initViews(view);
    }

    abstract public void initViews(View view);
}
