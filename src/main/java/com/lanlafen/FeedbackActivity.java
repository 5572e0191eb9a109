/*
 * Sends user feedback. When the top bar's right button is pressed, the title, content and email
 * are read from three JEdit fields and passed to JNat.sendFeedback. onTextChange keeps that button
 * enabled only while both title and content are non-empty, and the email field is not watched. A
 * loading dialog covers the request, and either callback dismisses it once. An error then shows a
 * toast with the cause number after a colon, while success shows a toast and closes the activity.
 */
package com.lanlafen;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class FeedbackActivity extends BaseActivity implements JEdit.TextChangeListener {

	JTopBar topBar;
	JEdit edit_feedback_title, edit_feedback_content, edit_feedback_email;
	LoadingDialog mDialog;

	@Override
	protected void initView() {
		topBar = (JTopBar)findViewById(R.id.C9);
		edit_feedback_title = (JEdit)findViewById(R.id.J3);
		edit_feedback_content = (JEdit)findViewById(R.id.H3);
		edit_feedback_email = (JEdit)findViewById(R.id.I3);
		
		edit_feedback_title.setOnTextChangeListener(this);
		edit_feedback_content.setOnTextChangeListener(this);
		
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
			@Override
			public void onClick(View v) {
				final String title = edit_feedback_title.getText().toString();
				final String content = edit_feedback_content.getText().toString();
				final String email = edit_feedback_email.getText().toString();
					
				// The dialog is stored in a field so whichever callback arrives can dismiss it and
				// clear the reference.
				mDialog = DialogHelper.createLoadingDialog(mContext);
				JNat.getInstance().sendFeedback(title, content, email, new JNat.FeedbackCallback() {

					
					@Override
					public void onError(int causeNo) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;	
						}
						ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + causeNo);
					}

					@Override
					public void onSuccess() {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						ToastHelper.showShortToastText(mContext,  mContext.getString(R.string.G2));
						finish();
					}

				});
			}
		});
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.Q);
	}

	@Override
	public void onTextChange(JEdit edit) {
		// Either empty field disables sending; the email may stay blank.
		if (edit_feedback_title.getText().toString().equals("") || edit_feedback_content.getText().toString().equals("")) {
			topBar.setRightButtonEnable(false);
		}else {
			topBar.setRightButtonEnable(true);
		}
	}

}
