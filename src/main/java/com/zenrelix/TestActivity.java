/*
 * Activity that only shows the activity_test layout and adds no behaviour of its own.
 */
package com.zenrelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenrelix.selfie.R;

public class TestActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
  }
}
