/*
 * Application object that holds the app-wide state: the signed-in user, a default Realm opened at
 * start-up, and a status flag. The login and update flows move that flag between logout, loging,
 * update and normal. login posts the credentials, and onLoginResponse stores the returned jwt and
 * posts a metadata request built from every stored Book. onCustomLoginResponse and
 * onCustomUpdateResponse take a metadata JSON reply, write it into Realm and refresh the activity.
 * Every reply path calls into the registered MainActivity, so setMainActivity must be called
 * before any reply is handled, or those calls throw NullPointerException.
 */
package telsavio.apps.eschoolshelves.app;

import android.support.multidex.MultiDexApplication;

import com.androidquery.callback.AjaxStatus;

import telsavio.apps.eschoolshelves.Services.CustomWebService;
import telsavio.apps.eschoolshelves.Services.LoginWebService;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.Utils.CustomPoster;
import telsavio.apps.eschoolshelves.Utils.SharedPreference;
import telsavio.apps.eschoolshelves.Utils.User;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.model.Book;
import telsavio.apps.eschoolshelves.shelvesResponse.MetaDataResponse;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.internal.IOException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends MultiDexApplication {

    /**
     * Holds the credentials, jwt and user number. Any login failure and logOut replace it with a
     * fresh User, so a reference kept from before such a call no longer reflects the current user.
     */
    public User currentUser;
    private LoginWebService loginWebService;
    private CustomWebService customWebService ;
    private CustomPoster customPoster ;
    private Locale currentLocale ;
    private SharedPreference sharedPreference;
    /**
     * Default instance opened once in onCreate, which runs on the main thread, and kept for the
     * app's lifetime. A Realm instance can only be used on the thread that opened it.
     */
    public Realm realm;
    private MainActivity homeActivity;
    private RealmConfiguration realmConfiguration;
    /**
     * Set to loging while credentials are posted and to update while metadata is refreshed. It
     * returns to normal on success and to logout on a login failure or logout.
     */
    public Constants.STATUS_TYPE statusType;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreference = new SharedPreference(this);
        currentUser = new User();
        loginWebService= new LoginWebService(this);
        customWebService = new CustomWebService(this);
        setCurrentLocale(Locale.getDefault());
        Realm.init(getApplicationContext());
        // When the model classes no longer match the stored schema, deleteRealmIfMigrationNeeded
        // makes Realm delete the file and start empty instead of migrating, so stored books and
        // metadata are lost.
        realmConfiguration = new RealmConfiguration.Builder()
                .name(Constants.REALM_NAME)
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        // Registering the configuration as default makes every Realm.getDefaultInstance call open
        // this same named file.
        Realm.setDefaultConfiguration(realmConfiguration);
        realm = Realm.getDefaultInstance();
        // Starts as logout and becomes normal only when a saved user is found.
        statusType = Constants.STATUS_TYPE.logout;

        if(sharedPreference.isUserExists())
        {
            // restore the stored user
            currentUser = sharedPreference.getCurrentUser();
            statusType = Constants.STATUS_TYPE.normal ;
        }
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public void setCurrentLocale(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }

    public void login(String userName , String password)
    {
        statusType = Constants.STATUS_TYPE.loging ;
        currentUser.setInformation(userName, password);
        // The credentials are set on currentUser first because the request body is built from it.
        loginWebService.post(Constants.LOGIN_SERVICE_ADDRESS, currentUser.getInformationToJson());
    }

    public void onLoginResponse(AjaxStatus status, JSONObject json)
    {
        if (json != null)
        {
            try
            {
                // getBoolean throws JSONException when loggedIn is absent or cannot be read as a
                // boolean. That sends the reply to onLoginResponseFailed with the request's
                // status.
                if(json.getBoolean("loggedIn"))
                {
                    String jwt = json.getString("jwt");
                    currentUser.setJwt(jwt);
                    // The request carries every Book currently stored, read from the default
                    // instance as live RealmResults.
                    customPoster = new CustomPoster(currentUser,realm.where(Book.class).findAll());
                    customPoster.postMetadataRequest(customWebService,Constants.STATUS_TYPE.loging);
                }
                else
                {
                    statusType = Constants.STATUS_TYPE.logout ;
                    homeActivity.setLoginLayout();
                    homeActivity.showLoginErrorMessage(Constants.LOGIN_ERROR_MESSAGE.loggedIncorrect);
                    // The user is reset last, so the rejected credentials are dropped after the
                    // error is shown.
                    resetCurrentUser();
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
                onLoginResponseFailed(status);
            }
        }
        else
        {
            onLoginResponseFailed(status);
        }
    }

    public void onCustomLoginResponse(AjaxStatus status, JSONObject json)
    {
        if (json != null)
        {
            try
            {
                // getString throws when userNumber is missing. The reply then goes to
                // onLoginResponseFailed before anything is written to Realm or saved.
                currentUser.setUserNumber(json.getString("userNumber"));
                // A missing "userName" key means no user.
                if(json.optString("userName", null)!=null)
                {
                    homeActivity.getOldBooksAccordingToUSer();
                    final JSONObject finalJson = json;
                    // executeTransaction runs synchronously on this thread. If the write throws,
                    // Realm cancels the transaction and rethrows, so nothing partial is kept and
                    // the outer catch reports a failure. createOrUpdateObjectFromJson updates the
                    // object with the same primary key rather than adding a second one.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm bgRealm) {
                            try {
                                bgRealm.createOrUpdateObjectFromJson(MetaDataResponse.class,finalJson.toString());
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    homeActivity.setMainActivityView();
                }
                else
                {
                    homeActivity.setMainActivityForNoUser();
                }
                homeActivity.setDateUpdateValue();
                // The user is saved only after the views are set, so a failure in any earlier step
                // leaves the stored user unchanged.
                sharedPreference.setCurrentUser(currentUser);
                statusType = Constants.STATUS_TYPE.normal ;
            } catch (Exception e)
            {
                // Any exception, including the RuntimeException that wraps a Realm IOException, is
                // handled as a login failure.
                onLoginResponseFailed(status);
            }
        }
        else
        {
            onLoginResponseFailed(status);
        }
    }

    public void onLoginResponseFailed(AjaxStatus status)
    {
        homeActivity.setLoginLayout();
        resetCurrentUser();
        statusType = Constants.STATUS_TYPE.logout ;
        // For example, a code of 500 matches no case, falls to default and shows the unauthorized
        // message.
        switch (status.getCode())
        {
            case 400 : homeActivity.showLoginErrorMessage(Constants.LOGIN_ERROR_MESSAGE.server); break;
            case -103 : homeActivity.showLoginErrorMessage(Constants.LOGIN_ERROR_MESSAGE.server); break;
            case -101 : homeActivity.showLoginErrorMessage(Constants.LOGIN_ERROR_MESSAGE.noInternet); break;
            default : homeActivity.showLoginErrorMessage(Constants.LOGIN_ERROR_MESSAGE.unauthorized); break;
        }
    }

    public void postUpdateRequest()
    {
        statusType = Constants.STATUS_TYPE.update ;
        // A new CustomPoster is built for each request, so it carries the current user and the
        // books stored at that moment.
        customPoster = new CustomPoster(currentUser,realm.where(Book.class).findAll());
        customPoster.postMetadataRequest(customWebService,statusType);
    }

    /**
     * Same write as onCustomLoginResponse; any exception, such as a body that doesn't fit the
     * stored schema, goes to onUpdateResponseFailed.
     */
    public void onCustomUpdateResponse(AjaxStatus status, JSONObject json)
    {
        if (json != null)
        {
            try
            {
                homeActivity.getOldBooksAccordingToUSer();
                final JSONObject finalJson = json;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        try {
                            bgRealm.createOrUpdateObjectFromJson(MetaDataResponse.class,finalJson.toString());
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                homeActivity.setMainActivityUpdateView();
                statusType = Constants.STATUS_TYPE.normal ;
            } catch (Exception e)
            {
                onUpdateResponseFailed(status);
            }
        }
        else
        {
            onUpdateResponseFailed(status);
        }
    }

    public void onUpdateResponseFailed(AjaxStatus status)
    {
        // Uses the same code-to-message mapping as onLoginResponseFailed, but the user stays
        // signed in and only the activity's buttons are re-enabled with the message.
        switch (status.getCode())
        {
            case 400 : homeActivity.activateButtonsWhenUpdateFailed(Constants.LOGIN_ERROR_MESSAGE.server); break;
            case -103 : homeActivity.activateButtonsWhenUpdateFailed(Constants.LOGIN_ERROR_MESSAGE.server); break;
            case -101 : homeActivity.activateButtonsWhenUpdateFailed(Constants.LOGIN_ERROR_MESSAGE.noInternet); break;
            default : homeActivity.activateButtonsWhenUpdateFailed(Constants.LOGIN_ERROR_MESSAGE.unauthorized); break;
        }
        // The status returns to normal, not logout, because a failed update keeps the session.
        statusType = Constants.STATUS_TYPE.normal ;
    }


    public void resetCurrentUser()
    {
        currentUser = new User();
    }

    public void logOut()
    {
        resetCurrentUser();
        sharedPreference.logout();
        statusType = Constants.STATUS_TYPE.logout ;
    }

    public SharedPreference getSharedPreference() {
        return sharedPreference;
    }

    public void setMainActivity(MainActivity activity)
    {
        this.homeActivity = activity;
    }

    public MainActivity getMainActivity()
    {
        return this.homeActivity;
    }

    public void updateMainActivity()
    {
        // Returns without effect when no activity has been registered.
        if(getMainActivity() != null)
        {
            this.getMainActivity().getNbOfBooksAndNbOfDownloadedBooks();
            this.getMainActivity().getBooksAdapter().notifyDataSetChanged();
        }
    }
}
