/*
 * Plain bean that CustomMapper turns into the metadata request body; Jackson reads it through its
 * getters, so the JSON keys are jwt, downloadedBooksId and appInformation, and renaming a getter
 * changes the key the server receives.
 */
package telsavio.apps.eschoolshelves.ShelvesRequest;

import telsavio.apps.eschoolshelves.shelvesObject.AppInformation;

import java.util.List;

public class MetaDataRequest {
    private String jwt;
    private List<String> downloadedBooksId;
    private AppInformation appInformation;

    /**
     * CustomPoster passes null for appInformation, which Jackson writes as a JSON null by default.
     */
    public MetaDataRequest(String jwt, List<String> downloadedBooksId, AppInformation appInformation) {
        this.jwt = jwt;
        this.downloadedBooksId = downloadedBooksId;
        this.appInformation = appInformation;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public List<String> getDownloadedBooksId() {
        return downloadedBooksId;
    }

    public void setDownloadedBooksId(List<String> downloadedBooksId) {
        this.downloadedBooksId = downloadedBooksId;
    }

    public AppInformation getAppInformation() {
        return appInformation;
    }

    public void setAppInformation(AppInformation appInformation) {
        this.appInformation = appInformation;
    }
}
