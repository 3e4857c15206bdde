/*
 * Search entry screen: the text in the field is sent as the value extra to MainActivity, either
 * from the search button or from the keyboard's Enter or Done action. The field starts out
 * non-focusable so it does not take focus when the screen appears, and the first touch makes it
 * focusable.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlalio.browser.videodownloader.R;

public class Web extends AppCompatActivity {

    public EditText searchField;
    Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        searchField = findViewById(R.id.editView_web);
        searchButton = findViewById(R.id.search);

        // Both focus flags start false so the field does not take focus, or bring up the soft
        // keyboard, when the layout is shown.
        searchField.setFocusableInTouchMode(false);
        searchField.setFocusable(false);
        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is re-enabled on touch, and returning false lets the normal touch handling
                // continue so the field can take focus and place the cursor.
                searchField.setFocusableInTouchMode(true);
                searchField.setFocusable(true);
                return false;
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on an Enter key press (its key-down event) or the IME Done action. The event
                // can be null for IME actions, hence the null check.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Intent intent = new Intent(Web.this, MainActivity.class);
                    intent.putExtra("value", searchField.getText().toString());
                    startActivity(intent);
                }
                // Returning false leaves the editor's default action handling in place, even after
                // MainActivity has been started.
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current text as it is, including an empty string; nothing checks it
                // before the launch.
                Intent intent = new Intent(Web.this, MainActivity.class);
                intent.putExtra("value", searchField.getText().toString());
                startActivity(intent);
            }
        });


    }
}
