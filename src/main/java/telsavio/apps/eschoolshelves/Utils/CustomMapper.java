/*
 * Turns a MetaDataRequest into an org.json JSONObject by having Jackson write it as a string and
 * parsing that string back. The constructor also replaces the static Main and Realm shared by the
 * whole class, closing any earlier Realm first.
 */
package telsavio.apps.eschoolshelves.Utils;

import telsavio.apps.eschoolshelves.ShelvesRequest.MetaDataRequest;
import telsavio.apps.eschoolshelves.app.Main;

import io.realm.Realm;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomMapper {

    static Main mainContext;
    static Realm realm;


    public CustomMapper(Main context) {
        mainContext = context;
        if (realm != null)
            realm.close();
        realm = Realm.getDefaultInstance();
    }

    //Metadata
    public static JSONObject getMetadataRequestJson(final MetaDataRequest request) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        // Stays null if Jackson's output cannot be parsed, so callers may get null back; an
        // IOException from Jackson is passed on instead.
        JSONObject jsonKayData = null;
        try {
            jsonKayData = new JSONObject(objectMapper.writeValueAsString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonKayData;
    }
}
