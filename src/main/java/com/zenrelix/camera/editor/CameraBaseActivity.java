/*
 * Empty AppCompatActivity subclass that AbstractCameraActivity extends; it adds no behaviour.
 */
package com.zenrelix.camera.editor;

import android.support.v7.app.AppCompatActivity;

public class CameraBaseActivity extends AppCompatActivity {
}
