package com.sysalor.drawshow.thirdparty.imageselector.base;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.sysalor.drawshow.R;

/**
 * Base of the album screens: binds R.id.toolbar as the action bar when the content is set, and
 * asks for permissions on behalf of its fragments.
 */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.icon_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Asks for permission, first explaining why with rationale when the system says so. The
     * answer goes to the fragments' onRequestPermissionsResult under requestCode.
     */
    public void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                            onRequestPermissionsResult(requestCode, new String[]{permission},
                                    new int[]{PackageManager.PERMISSION_DENIED}))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request was made by the activity, so the fragments are told here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
