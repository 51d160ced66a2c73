/*
 * Click listener that forwards every click to its guide fragment's goBack, which pops the
 * activity's fragment back stack.
 */
package app.home;

import android.view.View;

public final class BackClickListener implements View.OnClickListener{
    public final GuideFragment guideFragment;
    @Override
    public final void onClick(View view) {
        guideFragment.goBack();
    }

    public BackClickListener(GuideFragment guideFragment) {
        super();
        this.guideFragment = guideFragment;
    }
}
