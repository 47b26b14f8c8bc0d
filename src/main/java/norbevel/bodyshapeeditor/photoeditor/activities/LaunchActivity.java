package norbevel.bodyshapeeditor.photoeditor.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import norbevel.bodyshapeeditor.photoeditor.R;

/**
 * The screen the home screen's start button opens.
 */
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        setResult(RESULT_OK);
    }
}
