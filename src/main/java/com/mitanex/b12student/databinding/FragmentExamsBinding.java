/*
 * Binds the exams screen layout to typed fields. inflate() builds the view tree from
 * R.layout.fragment_exams and hands it to bind(), which looks up each required child by id and
 * throws as soon as one is absent. The included loading view is wrapped by LoadingViewBinding.bind
 * rather than kept as a raw view. Callers reach the whole tree through getRoot() and the children
 * through the public final fields, which the private constructor sets once.
 */
package com.mitanex.b12student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12student.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the views of R.layout.fragment_exams found by bind(). All fields are non-null.
 */
public final class FragmentExamsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LoadingViewBinding loadingView;

    @NonNull
    public final ListView lvExams;

    @NonNull
    public final SwipeRefreshLayout pullRefresh;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView txtNothingToShow;

    private FragmentExamsBinding(@NonNull FrameLayout rootView,
                                 @NonNull LoadingViewBinding loadingView, @NonNull ListView lvExams,
                                 @NonNull SwipeRefreshLayout pullRefresh,
                                 @NonNull MaterialToolbar toolbar, @NonNull TextView txtNothingToShow) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.lvExams = lvExams;
        this.pullRefresh = pullRefresh;
        this.toolbar = toolbar;
        this.txtNothingToShow = txtNothingToShow;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentExamsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no parent to build layout params from, so the layout's
        // root is created without them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentExamsBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the returned view is the
        // layout's root and not the parent. Passing parent still gives the root layout params
        // matching that parent, and the root is then added by hand.
        View root = inflater.inflate(R.layout.fragment_exams, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentExamsBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so a break out of the labelled block names the
        // first missing view. For example, if the loading view is found but the list is absent,
        // the error names R.id.lv_exams.
        int id;
        missingId: {
            id = R.id.loadingView;
            View loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }
            // The include's root is wrapped in its own binding. A missing include has already
            // broken out above this line.
            LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

            id = R.id.lv_exams;
            ListView lvExams = rootView.findViewById(id);
            if (lvExams == null) {
                break missingId;
            }

            id = R.id.pull_refresh;
            SwipeRefreshLayout pullRefresh = rootView.findViewById(id);
            if (pullRefresh == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.txt_nothing_to_show;
            TextView txtNothingToShow = rootView.findViewById(id);
            if (txtNothingToShow == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so a layout with another root type throws
            // ClassCastException here instead of the missing-view error.
            return new FragmentExamsBinding((FrameLayout) rootView, binding_loadingView, lvExams,
                    pullRefresh, toolbar, txtNothingToShow);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
