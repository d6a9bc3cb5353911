/*
 * Shows the consent flow when the activity is created, and builds the platform adapter only when
 * the user agrees. Until then PlatformInterface.getPlatform returns null, so every lifecycle
 * override checks for null and skips forwarding. After that, each override calls the Activity's
 * own handler first and then the adapter's handler of the same name.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galrodex.privacy.DodPrivacyCallback;
import com.galrodex.privacy.DodPrivacyHelper;

/**
 * The game's launcher activity: the consent dialog comes first, the platform starts once the user agrees,
 * and from then on every lifecycle call is forwarded to it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing about the platform starts here. The adapter exists only once the consent
        // callback answers agree.
        DodPrivacyHelper.getInstance().Init(this, new DodPrivacyCallback() {
            @Override
            public void agree() {
                // Builds the adapter and hands it this activity. From then on the null checks
                // below pass and the lifecycle calls reach it.
                PlatformInterface.Init(MainActivity.this);
            }

            // Cancel does nothing, so the adapter is never built. Every forward below is then
            // skipped for the rest of this activity's life.
            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Reads the adapter anew on each call. It is null before consent, so each caller must check
     * for null before using it.
     */
    private IThirdPlatform platform() {
        return PlatformInterface.getPlatform();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart can run before the consent dialog is answered, and then the adapter
        // does not exist yet.
        if (platform() != null) platform().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (platform() != null) platform().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (platform() != null) platform().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (platform() != null) platform().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (platform() != null) platform().onStop();
    }

    @Override
    protected void onDestroy() {
        // The Activity is torn down first and the adapter afterwards. This order is the same in
        // every override here.
        super.onDestroy();
        if (platform() != null) platform().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (platform() != null) platform().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platform() != null) platform().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (platform() != null) platform().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (platform() != null) platform().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (platform() != null) platform().onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (platform() != null) platform().onSaveInstanceState(outState);
    }
}
