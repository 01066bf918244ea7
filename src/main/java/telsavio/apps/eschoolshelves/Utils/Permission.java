/*
 * Makes sure the app may write to external storage on Android 6.0 and later. checkPermission is
 * the entry point: when access is missing it either asks the system directly or, if the stored
 * flag says the user already answered, shows a dialog that opens this app's settings page or
 * closes the activity. The context must be a MainActivity whose application is Main, because both
 * casts are made. verifyPermissions reports whether every entry of a grant-results array is
 * granted.
 */
package telsavio.apps.eschoolshelves.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.app.Main;

public class Permission {
    private Context context;
    private AlertDialog.Builder permissionDialog;

    public Permission(Context context) {
        this.context = context;
    }

    public void checkPermission() {
        // Below API 23 storage access is granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ActivityCompat.checkSelfPermission(context, Constants.STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissions();
            }
        }
    }

    private void requestStoragePermissions() {
        // The rationale flag is true after an earlier denial without "don't ask again", and false
        // both on the first request and once further prompts are blocked; the stored flag set
        // through SharedPreference tells those two false cases apart.
        if (ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,
                Constants.STORAGE_PERMISSION)) {
           ActivityCompat.requestPermissions((MainActivity) context, Constants.PERMISSIONS, Constants.REQUEST_PERMISSION);
        } else {
            // If the user already answered before, send them to the settings page; otherwise just ask.
            if (((Main) context.getApplicationContext()).getSharedPreference().getUserPermissionPressed()){
                showPermissionDialogMessage();
            } else {
                ActivityCompat.requestPermissions((MainActivity) context, Constants.PERMISSIONS, Constants.REQUEST_PERMISSION);
            }
        }
    }


    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private void showPermissionDialogMessage(){

        permissionDialog = new AlertDialog.Builder(context);
        permissionDialog.setTitle("You need to allow access permission to your storage");
        // Not cancelable, so the user must press OK or Cancel, and Cancel finishes the activity.
        permissionDialog.setCancelable(false);
        permissionDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GoToPermissionPage();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((MainActivity) context).finish();
            }
        });

        permissionDialog.show();
    }


    private void GoToPermissionPage(){
        // Go to the detail settings of our application

        Intent intent = new Intent();
        // The package: URI points the settings screen at this app's own entry, and the screen is
        // started for result with the same REQUEST_PERMISSION code as the system request.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        ((MainActivity) context).startActivityForResult(intent, Constants.REQUEST_PERMISSION);
    }
}
