/*
 * Wraps the root of R.layout.loading_view for view binding. There are no child fields, so bind()
 * needs only the root. inflate() builds the view from the layout and passes it to bind(), which
 * FragmentExamsBinding also calls on its included view.
 */
package com.mitanex.b12student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12student.R;

import java.util.Objects;

/**
 * This binding exposes no child views, only the root of R.layout.loading_view.
 */
public final class LoadingViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private LoadingViewBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingViewBinding bind(@NonNull View rootView) {
        // A null root is refused with a NullPointerException naming rootView. The FrameLayout cast
        // below is the only check on the view's type.
        Objects.requireNonNull(rootView, "rootView");

        return new LoadingViewBinding((FrameLayout) rootView);
    }
}
