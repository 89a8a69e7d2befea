// Replacement for RatingDialog: a dialog built in code that asks for a rating out of five stars. A
// rating at or above the threshold opens the app's store page; one below it shows the feedback form,
// whose text goes to the form listener on submit. session(n): show() shows it on every n-th call,
// counted across starts in the "RatingDialog" SharedPreferences ("session_count").
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * With session(3), the first two show() calls only store 1 and then 2 under "session_count", and
 * the third reaches 3, which is not below 3, so it stores 0 and shows the dialog; session(1), the
 * default, shows it on every call. The Builder's threshold defaults to 0, so unless threshold() is
 * called, any star change counts as meeting it and opens the store page.
 */
public class RatingDialog extends Dialog {

    private final Builder builder;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout rating = column(context, padding);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(18);
        rating.addView(title);
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        rating.addView(stars, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout form = column(context, padding);
        form.setVisibility(View.GONE);
        TextView formTitle = new TextView(context);
        formTitle.setText(builder.formTitle);
        formTitle.setTextSize(18);
        form.addView(formTitle);
        EditText feedback = new EditText(context);
        feedback.setHint(builder.formHint);
        form.addView(feedback);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(builder.formCancelText);
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel);
        Button submit = new Button(context);
        submit.setText(builder.formSubmitText);
        submit.setOnClickListener(v -> {
            builder.formListener.onFormSubmitted(feedback.getText().toString());
            dismiss();
        });
        buttons.addView(submit);
        form.addView(buttons);

        stars.setOnRatingBarChangeListener((bar, value, fromUser) -> {
            if (value >= builder.threshold) {
                openStorePage();
                dismiss();
            } else {
                rating.setVisibility(View.GONE);
                form.setVisibility(View.VISIBLE);
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(rating);
        root.addView(form);
        setContentView(root);
    }

    private static LinearLayout column(Context context, int padding) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        return column;
    }

    private void openStorePage() {
        Context context = builder.context;
        try {
            // The market: scheme needs a store app to handle it; when none does, the same package
            // id is opened as a web page on the Play Store site.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    @Override
    public void show() {
        SharedPreferences preferences = builder.context.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE);
        int count = preferences.getInt("session_count", 0) + 1;
        if (count < builder.session) {
            preferences.edit().putInt("session_count", count).apply();
            return;
        }
        preferences.edit().putInt("session_count", 0).apply();
        super.show();
    }

    public static class Builder {

        private final Context context;
        private String title;
        private float threshold;
        private int session = 1;
        private String formTitle;
        private String formHint;
        private String formSubmitText;
        private String formCancelText;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String formSubmitText) {
            this.formSubmitText = formSubmitText;
            return this;
        }

        public Builder formCancelText(String formCancelText) {
            this.formCancelText = formCancelText;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }

        public interface RatingDialogFormListener {

            void onFormSubmitted(String feedback);
        }
    }
}
