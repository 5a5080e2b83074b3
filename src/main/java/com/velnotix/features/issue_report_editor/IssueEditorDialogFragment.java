/*
 * Shows a full-screen dialog for writing an issue message, prefilled from the fragment arguments
 * when a non-empty message is passed. The close icon and the save text both just dismiss the
 * dialog. onDismiss then hands the current text to the GrievanceActionActivity through
 * onMessageWritten, so closing also passes the text back. That activity reference comes from
 * setIssueEditorInstance or from onActivityCreated.
 */
package com.velnotix.features.issue_report_editor;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.features.grieavances_action.GrievanceActionActivity;
import com.velnotix.utils.Constants;

public class IssueEditorDialogFragment extends  DialogFragment {
    private View mView;
    private ImageView mImClose;
    private TextView mTvSave;
    private EditText mEdIssueMessage;
    private GrievanceActionActivity mGrievanceActionActivity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A failure while inflating or wiring views is logged, and whatever mView holds at that
        // point is returned.
        try {
            mView = inflater.inflate(R.layout.fragment_issue_report_editor, container, false);
            findViews();
            clickListners();
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
        return mView;
    }

    private void clickListners() {
        // Saving happens in onDismiss, so both buttons only need to dismiss.
        mImClose.setOnClickListener(view -> dismiss());
        mTvSave.setOnClickListener(view -> dismiss());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the activity is a new one, which gets the text instead.
        mGrievanceActionActivity = (GrievanceActionActivity) getActivity();
        // A transparent background and match-parent size let the fragment's own layout fill the
        // screen instead of the default dialog frame.
        Window window = getDialog().getWindow();
        assert window != null;
        window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void findViews() {
        mImClose =  mView.findViewById(R.id.id_im_close_dialog);
        mTvSave =  mView.findViewById(R.id.id_tv_save);
        mEdIssueMessage =  mView.findViewById(R.id.id_ed_issue_message);
        // The message is only put in the field when arguments exist and the message is non-empty,
        // and the cursor is then placed after its last character.
        if(!(getArguments()==null) && !getArguments().getString(Constants.MESSAGE_KEY).isEmpty()){
            mEdIssueMessage.setText(getArguments().getString(Constants.MESSAGE_KEY));
            mEdIssueMessage.setSelection(mEdIssueMessage.getText().toString().length());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismiss, whether by close, save or the system, and passes the text as
        // it is then.
        mGrievanceActionActivity.onMessageWritten(mEdIssueMessage.getText().toString());
    }

    /**
     * Must be called before the dialog is dismissed. onActivityCreated sets it again after the
     * fragment is recreated.
     */
    public void setIssueEditorInstance(GrievanceActionActivity grievanceActionActivity) {
        mGrievanceActionActivity = grievanceActionActivity;
    }
}
