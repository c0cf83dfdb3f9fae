/*
 * Hosts the storage category list in the left pane and a detail fragment in the right pane of a
 * resizable split layout. On first creation it adds the list and an image fragment; the list
 * reports taps through onCategorySelected, which swaps the right-pane fragment by category index
 * and keeps that index across recreation. Split layout events go through a forwarder that passes
 * them on to the list fragment only if it implements the listener.
 */
package com.samsung.android.sm.ui.storage.tablet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.ThemedActivity;
import com.samsung.android.sm.ui.storage.AppFileDetailFragment;
import com.samsung.android.sm.ui.storage.ImageCategoryFragment;
import com.samsung.android.sm.ui.storage.NormalFileDetailFragment;

public class UserFileActivityTablet extends ThemedActivity implements UserFileCategoryFragment.Callback {

    private int selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_file_category_activity_tablet);

        Intent intent = getIntent();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looked up by tag so an existing list fragment is reused rather than added twice; the tag
        // equals the class simple name used when adding.
        UserFileCategoryFragment leftFragment = (UserFileCategoryFragment) fm.findFragmentByTag(UserFileCategoryFragment.TAG);

        if (leftFragment == null) {
            leftFragment = new UserFileCategoryFragment();
            ft.add(R.id.split_view_left, leftFragment, UserFileCategoryFragment.class.getSimpleName());
        }
        // The transaction is committed only when an intent is present; on recreation only a
        // missing list fragment is added.
        if (intent != null) {
            if (savedInstanceState == null) {
                ft.add(R.id.split_view_right, new ImageCategoryFragment(), ImageCategoryFragment.class.getSimpleName());
            }
            ft.commit();
        }

        ResizableSplitLinearLayout myView = (ResizableSplitLinearLayout) findViewById(R.id.split_view_container);
        if (myView != null) {
            // The listener is set before restoreSplitState because that call notifies the listener
            // straight away.
            myView.setSplitViewChangedListener(new SplitViewForwarder(leftFragment));
            myView.restoreSplitState();
        }

        // Category 0 matches the image fragment shown initially, so reselecting it does nothing.
        // After recreation the category of the restored right pane is used instead.
        selectedCategory = savedInstanceState != null ? savedInstanceState.getInt("selected_category", 0) : 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_category", selectedCategory);
    }

    @Override
    public void onCategorySelected(int category) {
        // Tapping the category already shown does nothing, so its fragment and state are kept.
        if (selectedCategory != category) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Mapping: 3 opens the app detail, 1, 2 and 4 open the normal file detail with the
            // index passed as "user_file_type", and any other index, including 0, opens the image
            // fragment.
            if (category == 3) {
                ft.replace(R.id.split_view_right, new AppFileDetailFragment(), AppFileDetailFragment.class.getSimpleName());
            } else if (category == 2 || category == 1 || category == 4) {
                Bundle bundle = new Bundle();
                Fragment frag = new NormalFileDetailFragment();
                bundle.putInt("user_file_type", category);
                ft.replace(R.id.split_view_right, frag, NormalFileDetailFragment.class.getSimpleName());
                // Arguments are set before the transaction runs, so the fragment has them when it
                // is attached.
                frag.setArguments(bundle);
            } else {
                ft.replace(R.id.split_view_right, new ImageCategoryFragment(), ImageCategoryFragment.class.getSimpleName());
            }
            // Allows the swap even after state has been saved, at the cost of losing it if the
            // activity is then restored from that state.
            ft.commitAllowingStateLoss();
            selectedCategory = category;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation simply finishes this activity.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // Just pass through to the left fragment
    private static class SplitViewForwarder implements ResizableSplitLinearLayout.SplitViewListener {
        /**
         * Held as Object and type-checked on each call, so a target that doesn't implement the
         * listener makes every call a no-op.
         */
        private final Object target;

        SplitViewForwarder(Object target) {
            this.target = target;
        }

        @Override
        public void onDragFinished() {
            if (target instanceof ResizableSplitLinearLayout.SplitViewListener) {
                ((ResizableSplitLinearLayout.SplitViewListener) target)
                        .onDragFinished();
            }
        }

        @Override
        public void onDragStateChanged(boolean dragging) {
            if (target instanceof ResizableSplitLinearLayout.SplitViewListener) {
                ((ResizableSplitLinearLayout.SplitViewListener) target)
                        .onDragStateChanged(dragging);
            }
        }

        @Override
        public void onDividerOpenChanged(boolean isOpen) {
            if (target instanceof ResizableSplitLinearLayout.SplitViewListener) {
                ((ResizableSplitLinearLayout.SplitViewListener) target)
                        .onDividerOpenChanged(isOpen);
            }
        }
    }

}
