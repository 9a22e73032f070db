/*
 * Links the calendar fragment's layout to typed fields. inflate builds the view tree from
 * fragment_calendar and hands it to bind, which looks up each required view by id. The binding is
 * built only when every view is found. The included loading view gets its own LoadingViewBinding.
 * A missing view ends in a NullPointerException naming the resource, so a layout that drops or
 * renames an id fails at bind time, not on first use.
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
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12student.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of R.layout.fragment_calendar found by bind(). All fields are non-null.
 */
public final class FragmentCalendarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton btnNext;

    @NonNull
    public final MaterialButton btnPrevious;

    @NonNull
    public final LoadingViewBinding loadingView;

    @NonNull
    public final ListView lvMeetings;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView txtDate;

    @NonNull
    public final TextView txtNothingToShow;

    private FragmentCalendarBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnNext,
                                    @NonNull MaterialButton btnPrevious,
                                    @NonNull LoadingViewBinding loadingView,
                                    @NonNull ListView lvMeetings, @NonNull MaterialToolbar toolbar,
                                    @NonNull TextView txtDate, @NonNull TextView txtNothingToShow) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.loadingView = loadingView;
        this.lvMeetings = lvMeetings;
        this.toolbar = toolbar;
        this.txtDate = txtDate;
        this.txtNothingToShow = txtNothingToShow;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // The root is the view passed to bind, cast to FrameLayout.
        return rootView;
    }

    @NonNull
    public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout parameters set on the layout's root are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false even when attaching, so root stays the layout's own top
        // view and not the parent. It is then added by hand.
        View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCalendarBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out of this block leaves id
        // holding the one that was missing.
        missingId: {
            id = R.id.btn_next;
            MaterialButton btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_previous;
            MaterialButton btnPrevious = rootView.findViewById(id);
            if (btnPrevious == null) {
                break missingId;
            }

            id = R.id.loadingView;
            View loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }
            // The loading view is wrapped in its own binding as soon as it is found.
            LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

            id = R.id.lv_meetings;
            ListView lvMeetings = rootView.findViewById(id);
            if (lvMeetings == null) {
                break missingId;
            }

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

            id = R.id.txt_nothing_to_show;
            TextView txtNothingToShow = rootView.findViewById(id);
            if (txtNothingToShow == null) {
                break missingId;
            }

            // The cast needs a FrameLayout root; any other root type throws ClassCastException
            // here.
            return new FragmentCalendarBinding((FrameLayout) rootView, btnNext, btnPrevious,
                    binding_loadingView, lvMeetings, toolbar, txtDate, txtNothingToShow);
        }
        // getResourceName gives the id's full name for the message, such as
        // com.mitanex.b12student:id/lv_meetings.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
