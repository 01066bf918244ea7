/*
 * Holds a user's name, password, number and jwt, and builds two JSON bodies from them: name and
 * password for login, or the jwt alone. If a put throws JSONException the trace is printed and the
 * partly filled object is still returned.
 */
package telsavio.apps.eschoolshelves.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    private String userName;
    /**
     * JSON keys for the login body, spelled the same as the keys SharedPreference uses for these
     * fields.
     */
    private static String USER_NAME = "userName";
    private String password;
    private static String PASSWORD = "password";
    private String userNumber;
    private String jwt;


    public void setInformation(String userName, String password){
        this.userName = userName;
        this.password = password;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public JSONObject getJwtTojson(){
        JSONObject jsonBody = new JSONObject();

        try {
            // org.json drops a key whose value is null, so a user with no jwt yields an empty
            // object {}.
            jsonBody.put(Constants.JWT_KEY,jwt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody;
    }
    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public JSONObject getInformationToJson(){
        JSONObject jsonBody = new JSONObject();

        try {
            // As with the jwt, a null name or password leaves that key out instead of writing
            // null.
            jsonBody.put(USER_NAME, getUserName());
            jsonBody.put(PASSWORD, getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody;
    }


    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }
}
