/*
 * Posts a login JSON body to a URL and passes the AjaxStatus and parsed JSON reply to Main's
 * onLoginResponse. Unlike CustomWebService it adds no Authorization header.
 */
package telsavio.apps.eschoolshelves.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import telsavio.apps.eschoolshelves.app.Main;

import org.json.JSONObject;

public class LoginWebService extends AQuery {
    private Main context;

    public LoginWebService(Main context) {
        super(context);
        this.context = context;
    }

    public void post(String url, JSONObject jsonObject) {

        // AQuery timeouts are in milliseconds: 100000000 ms is about 27.8 hours, so the request
        // waits until the server answers or the connection drops.
        AjaxCallback<JSONObject> ajaxCallback = new LogInCallback().timeout(100000000);

        post(url, jsonObject, JSONObject.class, ajaxCallback);
    }

    private class LogInCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            context.onLoginResponse(status, json);
        }
    }
}
