/*
 * Holds typed references to the exam layout's views: image and material buttons, a camera
 * PreviewView, several LinearLayout containers, an EditText, TextViews, two WebViews and the
 * included loading layout. The inflate methods create the tree from R.layout.activity_exam and
 * pass its root to bind. bind fetches twenty-four views by id in a fixed order and reuses the root
 * itself as parentView. It builds the holder only once every lookup has returned a view. At the
 * first missing view it throws a NullPointerException naming that id, and a root that is not a
 * ConstraintLayout fails the cast instead.
 */
package com.mitanex.b12student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12student.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityExamBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton btnAttachAudio;

    @NonNull
    public final ImageButton btnAttachFile;

    @NonNull
    public final ImageButton btnAttachImage;

    @NonNull
    public final MaterialButton btnNext;

    @NonNull
    public final MaterialButton btnPrevious;

    @NonNull
    public final PreviewView cameraViewFinder;

    /**
     * Typed as plain View, so callers get only View methods here unless they cast.
     */
    @NonNull
    public final View disabledView;

    /**
     * Also a plain View, found by id like the rest and not checked for any narrower type.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final EditText etFreeText;

    @NonNull
    public final LinearLayout layAttachButtons;

    @NonNull
    public final LinearLayout layAttachments;

    @NonNull
    public final LinearLayout layCheckboxes;

    @NonNull
    public final LinearLayout layInfo;

    @NonNull
    public final LinearLayout layRadioButtons;

    /**
     * A nested binding built from the included layout's root, giving typed access to that layout's
     * own children.
     */
    @NonNull
    public final LoadingViewBinding loadingView;

    /**
     * Not a separate child: bind stores the cast root here. It is the same instance getRoot
     * returns, exposed under a second, public name.
     */
    @NonNull
    public final ConstraintLayout parentView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView txtDisabled;

    @NonNull
    public final TextView txtExamTimer;

    @NonNull
    public final TextView txtQuestionMark;

    @NonNull
    public final TextView txtQuestionNumber;

    @NonNull
    public final TextView txtQuestionTimer;

    @NonNull
    public final TextView txtSection;

    @NonNull
    public final WebView wvQuestion;

    @NonNull
    public final WebView wvSubQuestion;

    /**
     * The constructor is private, so instances come only from bind, after every argument has been
     * checked for null.
     */
    private ActivityExamBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ImageButton btnAttachAudio, @NonNull ImageButton btnAttachFile,
                                @NonNull ImageButton btnAttachImage, @NonNull MaterialButton btnNext,
                                @NonNull MaterialButton btnPrevious,
                                @NonNull PreviewView cameraViewFinder, @NonNull View disabledView,
                                @NonNull View divider, @NonNull EditText etFreeText,
                                @NonNull LinearLayout layAttachButtons,
                                @NonNull LinearLayout layAttachments,
                                @NonNull LinearLayout layCheckboxes, @NonNull LinearLayout layInfo,
                                @NonNull LinearLayout layRadioButtons,
                                @NonNull LoadingViewBinding loadingView,
                                @NonNull ConstraintLayout parentView, @NonNull ScrollView scrollView,
                                @NonNull TextView txtDisabled, @NonNull TextView txtExamTimer,
                                @NonNull TextView txtQuestionMark, @NonNull TextView txtQuestionNumber,
                                @NonNull TextView txtQuestionTimer, @NonNull TextView txtSection,
                                @NonNull WebView wvQuestion, @NonNull WebView wvSubQuestion) {
        this.rootView = rootView;
        this.btnAttachAudio = btnAttachAudio;
        this.btnAttachFile = btnAttachFile;
        this.btnAttachImage = btnAttachImage;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.cameraViewFinder = cameraViewFinder;
        this.disabledView = disabledView;
        this.divider = divider;
        this.etFreeText = etFreeText;
        this.layAttachButtons = layAttachButtons;
        this.layAttachments = layAttachments;
        this.layCheckboxes = layCheckboxes;
        this.layInfo = layInfo;
        this.layRadioButtons = layRadioButtons;
        this.loadingView = loadingView;
        this.parentView = parentView;
        this.scrollView = scrollView;
        this.txtDisabled = txtDisabled;
        this.txtExamTimer = txtExamTimer;
        this.txtQuestionMark = txtQuestionMark;
        this.txtQuestionNumber = txtQuestionNumber;
        this.txtQuestionTimer = txtQuestionTimer;
        this.txtSection = txtSection;
        this.wvQuestion = wvQuestion;
        this.wvSubQuestion = wvSubQuestion;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attachment; the caller decides where the returned root
        // goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only guides layout-param creation here. If attachToParent is true, the root
        // is added afterwards, which needs a non-null parent. bind always gets the layout root
        // either way.
        View root = inflater.inflate(R.layout.activity_exam, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExamBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run in a fixed order and stop at the first gap. If btn_attachAudio and
        // scrollView were both absent, only btn_attachAudio would be named; scrollView would show
        // up on the next run, once the first is present.
        missingId: {
            id = R.id.btn_attachAudio;
            ImageButton btnAttachAudio = rootView.findViewById(id);
            if (btnAttachAudio == null) {
                break missingId;
            }

            id = R.id.btn_attachFile;
            ImageButton btnAttachFile = rootView.findViewById(id);
            if (btnAttachFile == null) {
                break missingId;
            }

            id = R.id.btn_attachImage;
            ImageButton btnAttachImage = rootView.findViewById(id);
            if (btnAttachImage == null) {
                break missingId;
            }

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

            id = R.id.cameraViewFinder;
            PreviewView cameraViewFinder = rootView.findViewById(id);
            if (cameraViewFinder == null) {
                break missingId;
            }

            id = R.id.disabled_view;
            View disabledView = rootView.findViewById(id);
            if (disabledView == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.et_freeText;
            EditText etFreeText = rootView.findViewById(id);
            if (etFreeText == null) {
                break missingId;
            }

            id = R.id.lay_attachButtons;
            LinearLayout layAttachButtons = rootView.findViewById(id);
            if (layAttachButtons == null) {
                break missingId;
            }

            id = R.id.lay_attachments;
            LinearLayout layAttachments = rootView.findViewById(id);
            if (layAttachments == null) {
                break missingId;
            }

            id = R.id.lay_checkboxes;
            LinearLayout layCheckboxes = rootView.findViewById(id);
            if (layCheckboxes == null) {
                break missingId;
            }

            id = R.id.lay_info;
            LinearLayout layInfo = rootView.findViewById(id);
            if (layInfo == null) {
                break missingId;
            }

            id = R.id.lay_radioButtons;
            LinearLayout layRadioButtons = rootView.findViewById(id);
            if (layRadioButtons == null) {
                break missingId;
            }

            id = R.id.loadingView;
            View loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }
            // The included layout's root is bound on its own before the later lookups run.
            // Anything LoadingViewBinding.bind throws therefore surfaces before a missing
            // scrollView or text view here can be reported.
            LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

            // parentView is cast rather than looked up. If the root is not a ConstraintLayout,
            // this throws ClassCastException after the first fifteen lookups succeed and before
            // scrollView is checked.
            ConstraintLayout parentView = (ConstraintLayout) rootView;

            // The remaining lookups follow the same pattern: set id first so the failure path can
            // name it, then fetch and test for null.
            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.txt_disabled;
            TextView txtDisabled = rootView.findViewById(id);
            if (txtDisabled == null) {
                break missingId;
            }

            id = R.id.txt_examTimer;
            TextView txtExamTimer = rootView.findViewById(id);
            if (txtExamTimer == null) {
                break missingId;
            }

            id = R.id.txt_questionMark;
            TextView txtQuestionMark = rootView.findViewById(id);
            if (txtQuestionMark == null) {
                break missingId;
            }

            id = R.id.txt_questionNumber;
            TextView txtQuestionNumber = rootView.findViewById(id);
            if (txtQuestionNumber == null) {
                break missingId;
            }

            id = R.id.txt_questionTimer;
            TextView txtQuestionTimer = rootView.findViewById(id);
            if (txtQuestionTimer == null) {
                break missingId;
            }

            id = R.id.txt_section;
            TextView txtSection = rootView.findViewById(id);
            if (txtSection == null) {
                break missingId;
            }

            id = R.id.wv_question;
            WebView wvQuestion = rootView.findViewById(id);
            if (wvQuestion == null) {
                break missingId;
            }

            id = R.id.wv_subQuestion;
            WebView wvSubQuestion = rootView.findViewById(id);
            if (wvSubQuestion == null) {
                break missingId;
            }

            // The root is cast again for rootView, so rootView and parentView refer to one object.
            return new ActivityExamBinding((ConstraintLayout) rootView, btnAttachAudio, btnAttachFile,
                    btnAttachImage, btnNext, btnPrevious, cameraViewFinder, disabledView, divider,
                    etFreeText, layAttachButtons, layAttachments, layCheckboxes, layInfo,
                    layRadioButtons, binding_loadingView, parentView, scrollView, txtDisabled,
                    txtExamTimer, txtQuestionMark, txtQuestionNumber, txtQuestionTimer, txtSection,
                    wvQuestion, wvSubQuestion);
        }
        // Reached only through a break, so id names the view whose lookup returned null.
        // getResourceName turns it into package:type/entry text, and concat appends that to the
        // fixed prefix of the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
