/*
 * Wraps two Android SharedPreferences files: PREFS_NAME holds the logged-in user, the
 * permission-answer flag and an update date, and PREFS_DOWNLOADED_BOOK maps download ids to status
 * strings. Each method reopens its file by name and saves with apply, which updates memory at once
 * and writes to disk later, so reads right after a write already see it. The installed version
 * code is held only in memory once setVersionCode has run.
 */
package telsavio.apps.eschoolshelves.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

public class SharedPreference {
    private Context context;
    private boolean userExists;
    private int versionCode;

    public SharedPreference(Context context) {
        this.context = context;
    }

    public void setCurrentUser( User currentUser){
        SharedPreferences perrsistedData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perrsistedData.edit();
        // The field is set too, so isUserExists on this same instance falls back to true if the
        // stored key is ever missing.
        userExists = true;

        editor.putString("userName", currentUser.getUserName());
        // The password is not kept: after login the jwt stands for it.
        editor.putString("password", null);
        editor.putString("user_number", currentUser.getUserNumber());
        editor.putString(Constants.JWT_KEY, currentUser.getJwt());
        editor.putBoolean(Constants.PREFS_USER_EXISTS, userExists);
        editor.apply();
    }

    public User getCurrentUser(){
        SharedPreferences perrsistedData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        User user = new User();

        // Each default is the fresh User's own field, which is null, so a missing key leaves that
        // field null.
        user.setUserName(perrsistedData.getString("userName", user.getUserName()));
        user.setPassword(perrsistedData.getString("password", user.getPassword()));
        user.setUserNumber(perrsistedData.getString("user_number", user.getUserNumber()));
        user.setJwt(perrsistedData.getString(Constants.JWT_KEY, user.getJwt()));

        return user;
    }

    public boolean isUserExists(){
        SharedPreferences perrsistedData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // If the key was never written, the in-memory userExists decides, and it stays false until
        // setCurrentUser runs on this instance.
        return perrsistedData.getBoolean(Constants.PREFS_USER_EXISTS, userExists);
    }

    public void logout(){

        SharedPreferences perrsistedData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perrsistedData.edit();

        // Writing null to a key removes it, so getCurrentUser afterwards returns a User whose
        // fields are all null.
        editor.putString("userName", null);
        editor.putString("password", null);
        editor.putString("user_number", null);
        editor.putString(Constants.JWT_KEY, null);
        editor.putBoolean(Constants.PREFS_USER_EXISTS, false);
        editor.apply();
    }

    /**
     * Keyed by the id's decimal text, for example id 42 is stored under "42"; calling again with
     * the same id replaces its status.
     */
    public void setDownloadedIdList(long id, String status){
        SharedPreferences downloadIdData = context.getSharedPreferences(Constants.PREFS_DOWNLOADED_BOOK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = downloadIdData.edit();

        editor.putString(String.valueOf(id), status);
        editor.apply();
    }

    public Map<String, ?> getAllDownloadedList(){
        SharedPreferences downloadIdData = context.getSharedPreferences(Constants.PREFS_DOWNLOADED_BOOK, Context.MODE_PRIVATE);


        return downloadIdData.getAll();
    }

    public String getDataFromDownloadedList(long id){
        SharedPreferences downloadIdData = context.getSharedPreferences(Constants.PREFS_DOWNLOADED_BOOK, Context.MODE_PRIVATE);

        // Returns null when the id has no entry.
        return downloadIdData.getString(String.valueOf(id), null);
    }


    public void deleteDataFromDownloadedList(long id){
        SharedPreferences downloadIdData = context.getSharedPreferences(Constants.PREFS_DOWNLOADED_BOOK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = downloadIdData.edit();

        editor.remove(String.valueOf(id));
        editor.apply();
    }

    public void setUserPermissionPressed(Boolean userPressedValue){
        SharedPreferences prefData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefData.edit();

        // The permission's own name is the key in the user file, and logout clears only its own
        // keys, so this flag outlives a logout.
        editor.putBoolean(Constants.STORAGE_PERMISSION, userPressedValue);
        editor.apply();
    }


    public boolean getUserPermissionPressed(){
        SharedPreferences prefData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        return prefData.getBoolean(Constants.STORAGE_PERMISSION, false);
    }

    public void setVersionCode(){
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the previous version code
        }
    }


    /**
     * 0 until setVersionCode has succeeded on this instance.
     */
    public int getVersionCode(){
        return versionCode;
    }

    public String getUpdateDate(){
        SharedPreferences perrsistedData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // null until setUpdateDate has stored a value; logout leaves it in place.
        return perrsistedData.getString("update_date", null);
    }

    public void setUpdateDate(String updateDate){
        SharedPreferences perrsistedData = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perrsistedData.edit();
        editor.putString("update_date", updateDate);
        editor.apply();
    }
}
