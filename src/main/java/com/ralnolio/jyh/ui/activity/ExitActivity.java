/*
 * Closes itself at once: onCreate sets the activity_exit layout and immediately calls finish.
 */
package com.ralnolio.jyh.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralnolio.jyh.R;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        finish();
    }
}
