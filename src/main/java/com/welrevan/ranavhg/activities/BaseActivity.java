package com.welrevan.ranavhg.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrevan.ranavhg.R;

/**
 * The launcher screen. Its title view is kept in a static field, from which ShareActivity copies
 * the title.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so it stays null until this screen has been created once.
     */
    public static TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        txtTitle = findViewById(R.id.txtTitle);
    }
}
