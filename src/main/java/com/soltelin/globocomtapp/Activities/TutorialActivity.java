/*
 * Shows a full-screen tutorial tip, sets a bold font on its text, and closes on any tap of the
 * root layout. On that tap it saves a flag in shared preferences so the tutorial is no longer
 * shown.
 */
package com.soltelin.globocomtapp.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;

public class TutorialActivity extends Activity {

    /**
     * Holds the activity itself so the anonymous click listener can pass a context to the
     * preference helper.
     */
    private Context mcontext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_main);

        mcontext = this;

        TextView tv_one = findViewById(R.id.tipTV);
        tv_one.setTypeface(AppUtilities.applyTypeFace(this, "fonts/EgonSans-Bold.otf"));

        RelativeLayout parentRel = findViewById(R.id.parentRel);

        parentRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the close, so the preference write on the next line still
                // runs within this click.
                TutorialActivity.this.finish();
                AppSharedPrefSettings.setShowTut(mcontext, false);
            }
        });
    }
}
