/*
 * Binds the email-login layout to typed view references, so callers reach each widget through a
 * field instead of repeated lookups. Either inflate method builds the view tree and hands its root
 * to bind. bind finds the six required children by id, wraps the included loading layout in its
 * own LoadingViewBinding, and returns a holder whose fields never change. If a required view is
 * absent, bind stops at the first one in its lookup order and throws with that view's resource
 * name. The layout's top view must be a ConstraintLayout.
 */
package com.mitanex.b12student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12student.R;
import com.google.android.material.button.MaterialButton;
import com.jaredrummler.materialspinner.MaterialSpinner;

public final class ActivityEmailLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnNext;

    @NonNull
    public final EditText etEmail;

    /**
     * A nested binding for the included loading layout rather than a raw View, so its inner
     * widgets are reached through this object.
     */
    @NonNull
    public final LoadingViewBinding loadingView;

    @NonNull
    public final MaterialSpinner spTenant;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    private ActivityEmailLoginBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull MaterialButton btnNext, @NonNull EditText etEmail,
                                      @NonNull LoadingViewBinding loadingView,
                                      @NonNull MaterialSpinner spTenant, @NonNull TextView textView2,
                                      @NonNull TextView textView3) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.etEmail = etEmail;
        this.loadingView = loadingView;
        this.spTenant = spTenant;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root gets no layout params from a container and stays
        // unattached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. Attaching is
        // done by hand just below, so bind always receives the layout's own root rather than the
        // parent. Passing attachToParent as true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_email_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEmailLoginBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Example: if et_email is absent, id still holds R.id.et_email when the block is left, and
        // the exception message ends with that id's resource name, such as one ending in
        // id/et_email. Views checked earlier, like btn_next, are simply dropped.
        missingId: {
            id = R.id.btn_next;
            MaterialButton btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.et_email;
            EditText etEmail = rootView.findViewById(id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.loadingView;
            View loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }
            LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

            id = R.id.sp_tenant;
            MaterialSpinner spTenant = rootView.findViewById(id);
            if (spTenant == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = rootView.findViewById(id);
            if (textView3 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's top view is not a
            // ConstraintLayout. It runs only after all six lookups have succeeded.
            return new ActivityEmailLoginBinding((ConstraintLayout) rootView, btnNext, etEmail,
                    binding_loadingView, spTenant, textView2, textView3);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
