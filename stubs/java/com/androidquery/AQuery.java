/*
 * Stand-in for com.androidquery.AQuery: the served android-query 0.25.9 lacks
 * post(String, JSONObject, Class, AjaxCallback), which the app's web services call. This class takes
 * the served one's place and hands the request on to the served AbstractAQuery.ajax, the JSON as the
 * body with Content-Type application/json.
 */
package com.androidquery;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Context context) {
        super(context);
    }

    public <K> AQuery post(String url, JSONObject json, Class<K> type, AjaxCallback<K> callback) {
        callback.url(url).type(type).method(METHOD_POST)
                .param(POST_ENTITY, new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
        return ajax(callback);
    }
}
