/*
 * Sends JSON POST requests that carry the current user's jwt as a bearer token, and passes each
 * response to the Main instance. The status type given to post is kept in a field, not in the
 * callback, so when an answer arrives the callback reads whichever type the most recent post set
 * and picks the Main handler from it.
 */
package telsavio.apps.eschoolshelves.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.app.Main;

import org.json.JSONObject;

public class CustomWebService extends AQuery {
    private Main context;
    private Constants.STATUS_TYPE statusType;

    public CustomWebService(Main context) {
        super(context);
        this.context = context;
    }

    public void post(String url, JSONObject jsonObject, Constants.STATUS_TYPE statusType) {
        this.statusType = statusType;
        MetaDataCallback ajaxCallback = new MetaDataCallback();
        ajaxCallback.header("Authorization","Bearer " + context.currentUser.getJwt());

        post(url, jsonObject, JSONObject.class, ajaxCallback);
    }

    private class MetaDataCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            // Only loging and update have a handler here; logout and normal arrive, match no case
            // and call nothing.
            switch (statusType){
                case loging:
                    context.onCustomLoginResponse(status, json);
                    break;
                case update:
                    context.onCustomUpdateResponse(status, json);
                    break;
            }

        }
    }
}
