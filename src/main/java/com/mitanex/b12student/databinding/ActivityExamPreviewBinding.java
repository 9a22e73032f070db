/*
 * Binds the exam-preview layout to typed fields: an app bar with a toolbar, an attempt button, the
 * included loading layout and eight TextViews. inflate builds the tree from
 * R.layout.activity_exam_preview and always passes the layout root to bind. bind checks each
 * required view by id in a fixed order and assigns them all to final fields only when none is
 * missing. Otherwise it throws a NullPointerException whose message carries the missing view's
 * resource name. The root must be a ConstraintLayout for the final cast to succeed.
 */
package com.mitanex.b12student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12student.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityExamPreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final MaterialButton btnAttempt;

    /**
     * A nested binding over the included loading layout, so its widgets are reached through this
     * object's own fields.
     */
    @NonNull
    public final LoadingViewBinding loadingView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView txtDate;

    @NonNull
    public final TextView txtDescription;

    @NonNull
    public final TextView txtDuration;

    @NonNull
    public final TextView txtMark;

    @NonNull
    public final TextView txtSubject;

    @NonNull
    public final TextView txtTerm;

    @NonNull
    public final TextView txtTermHeader;

    @NonNull
    public final TextView txtTitle;

    /**
     * The constructor is private so every instance goes through bind, which has already checked
     * each argument for null.
     */
    private ActivityExamPreviewBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull AppBarLayout appBarLayout,
                                       @NonNull MaterialButton btnAttempt,
                                       @NonNull LoadingViewBinding loadingView,
                                       @NonNull MaterialToolbar toolbar, @NonNull TextView txtDate,
                                       @NonNull TextView txtDescription, @NonNull TextView txtDuration,
                                       @NonNull TextView txtMark, @NonNull TextView txtSubject,
                                       @NonNull TextView txtTerm, @NonNull TextView txtTermHeader,
                                       @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.btnAttempt = btnAttempt;
        this.loadingView = loadingView;
        this.toolbar = toolbar;
        this.txtDate = txtDate;
        this.txtDescription = txtDescription;
        this.txtDuration = txtDuration;
        this.txtMark = txtMark;
        this.txtSubject = txtSubject;
        this.txtTerm = txtTerm;
        this.txtTermHeader = txtTermHeader;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExamPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the root carries no container layout params until the
        // caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExamPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive layout params; attachToRoot is always false here.
        // Attaching happens just below, so bind sees the layout's root in both cases.
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_exam_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExamPreviewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The id variable tracks whichever view is being looked up. Example: if txt_duration is
        // absent, appBarLayout through txtDescription are found, the break leaves id equal to
        // R.id.txt_duration, and the message names that resource.
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.btn_attempt;
            MaterialButton btnAttempt = rootView.findViewById(id);
            if (btnAttempt == null) {
                break missingId;
            }

            // The included layout's root is fetched as a plain View, then wrapped by
            // LoadingViewBinding.bind before the toolbar is looked up.
            id = R.id.loadingView;
            View loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }
            LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

            id = R.id.toolbar;
            MaterialToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.txt_date;
            TextView txtDate = rootView.findViewById(id);
            if (txtDate == null) {
                break missingId;
            }

            id = R.id.txt_description;
            TextView txtDescription = rootView.findViewById(id);
            if (txtDescription == null) {
                break missingId;
            }

            id = R.id.txt_duration;
            TextView txtDuration = rootView.findViewById(id);
            if (txtDuration == null) {
                break missingId;
            }

            id = R.id.txt_mark;
            TextView txtMark = rootView.findViewById(id);
            if (txtMark == null) {
                break missingId;
            }

            id = R.id.txt_subject;
            TextView txtSubject = rootView.findViewById(id);
            if (txtSubject == null) {
                break missingId;
            }

            id = R.id.txt_term;
            TextView txtTerm = rootView.findViewById(id);
            if (txtTerm == null) {
                break missingId;
            }

            // Two similarly named text views are looked up separately. If txt_term is present but
            // txt_term_header is absent, the error names the header id.
            id = R.id.txt_term_header;
            TextView txtTermHeader = rootView.findViewById(id);
            if (txtTermHeader == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = rootView.findViewById(id);
            if (txtTitle == null) {
                break missingId;
            }

            // Casting the root here throws ClassCastException if the top view is not a
            // ConstraintLayout. That check only happens after every child lookup has succeeded.
            return new ActivityExamPreviewBinding((ConstraintLayout) rootView, appBarLayout,
                    btnAttempt, binding_loadingView, toolbar, txtDate, txtDescription, txtDuration,
                    txtMark, txtSubject, txtTerm, txtTermHeader, txtTitle);
        }
        // This point is reached only by a break, so id holds the view that was not found, and
        // getResourceName supplies its readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
