/*
 * Collects the ids of the given Realm books and posts them, with the user's jwt, as a metadata
 * request to the offline-reader sync address through a CustomWebService.
 */
package telsavio.apps.eschoolshelves.Utils;

import telsavio.apps.eschoolshelves.Services.CustomWebService;
import telsavio.apps.eschoolshelves.ShelvesRequest.MetaDataRequest;
import telsavio.apps.eschoolshelves.model.Book;

import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomPoster {
    private User currentUser;
    private List<String> booksId = new ArrayList<String>();
    private RealmResults<Book> books;

    public CustomPoster(User currentUser, RealmResults<Book> books) {
        this.currentUser = currentUser;
        this.books = books;
    }

    /**
     * Adds onto the same list on each call instead of rebuilding it: with two books, a first call
     * returns two ids and a second call returns four.
     */
    public List<String> getBooksId(){
        for (int i = 0; i < books.size(); i++) {
            booksId.add(books.get(i).getId());
        }

        return booksId;
    }

    public void postMetadataRequest(CustomWebService customWebService, Constants.STATUS_TYPE statusType) {
        JSONObject jsonObject = null;
        try {
            // appInformation is sent as null; if serialization throws IOException the trace is
            // printed and nothing is posted.
            jsonObject = CustomMapper.getMetadataRequestJson(new MetaDataRequest(currentUser.getJwt(), getBooksId(), null));
            customWebService.post(Constants.OFFLINE_READER_ADDRESS, jsonObject, statusType);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
