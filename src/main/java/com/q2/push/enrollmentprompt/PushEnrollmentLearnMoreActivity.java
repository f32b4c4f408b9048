package com.q2.push.enrollmentprompt;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.q2.push.databinding.ActivityPushEnrollmentLearnMoreBinding;

/**
 * Explains push notifications and sign-in approval via push; opened from the enrollment prompt.
 */
public class PushEnrollmentLearnMoreActivity extends AppCompatActivity {

    private ActivityPushEnrollmentLearnMoreBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPushEnrollmentLearnMoreBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.pushLearnMoreToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is hidden, so the toolbar shows only the up arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The layout's own back button closes this screen the same way the up arrow does.
        binding.pushLearnMoreBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; it finishes this screen rather than
        // going to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
