/*
 * Gives the home layout typed access to a BottomNavigationView and a NonSwipeableViewPager under a
 * ConstraintLayout root. inflate creates the tree and passes the layout root to bind. bind looks
 * up both views by id and throws, naming the first missing one, before anything is built.
 */
package com.mitanex.b12student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12student.R;
import com.mitanex.b12student.views.NonSwipeableViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityHomeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNavBar;

    @NonNull
    public final NonSwipeableViewPager pagerContainer;

    private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
                                @NonNull BottomNavigationView bottomNavBar,
                                @NonNull NonSwipeableViewPager pagerContainer) {
        this.rootView = rootView;
        this.bottomNavBar = bottomNavBar;
        this.pagerContainer = pagerContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the returned root is unattached and has no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here; attaching is done below, which requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookup order matters for the error. If both views are absent, the message names
        // bottom_nav_bar, because it is checked first.
        missingId: {
            id = R.id.bottom_nav_bar;
            BottomNavigationView bottomNavBar = rootView.findViewById(id);
            if (bottomNavBar == null) {
                break missingId;
            }

            id = R.id.pager_container;
            NonSwipeableViewPager pagerContainer = rootView.findViewById(id);
            if (pagerContainer == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's top view is not a ConstraintLayout. This
            // only happens after both lookups succeed.
            return new ActivityHomeBinding((ConstraintLayout) rootView, bottomNavBar, pagerContainer);
        }
        // Reached only by a break, so id is the first missing view's id, and its resource name
        // goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
