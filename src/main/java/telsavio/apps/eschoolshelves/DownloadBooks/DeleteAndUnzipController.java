/*
 * Works out where the current user's books live on disk and offers two file helpers: a recursive
 * delete and a zip extractor. The user's folder is the app data folder followed by "/" + user
 * number + "/", so user 7 gets dataDir/7/. unzipFile writes each entry under targetFolder +
 * subFolder and makes folders as it goes. It handles an IOException only by printing its stack
 * trace, so callers get no sign that extraction failed.
 */
package telsavio.apps.eschoolshelves.DownloadBooks;

import android.content.Context;

import telsavio.apps.eschoolshelves.app.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeleteAndUnzipController {

    private Context context;

    public DeleteAndUnzipController(Context context) {
        this.context = context;
    }

    //The app's own data folder, where the books of every user are kept
    public String getBookDirectory() {
        return context.getApplicationInfo().dataDir;
    }

    public String getUserId() {
        // Reads the logged-in user from the Main application object, so a current user must be set
        // before this is called.
        return ((Main) context.getApplicationContext()).currentUser.getUserNumber();
    }

    public String getUserPath() {
        return "/" + getUserId() + "/";
    }

    //Delete a file, or a folder with everything it holds
    public void deleteDirectory(File file) {
        // listFiles gives null for a plain file, so a file skips the loop and is deleted at once.
        // A folder's children go first because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }

    //Extract every entry of the archive under targetFolder + subFolder
    public void unzipFile(String zipPath, String targetFolder, String subFolder) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File outputFile = new File(targetFolder + subFolder, entry.getName());
                if (entry.isDirectory()) {
                    outputFile.mkdirs();
                    continue;
                }
                // Parent folders are made here as well, since an archive need not list a folder
                // entry before the files inside it.
                outputFile.getParentFile().mkdirs();
                InputStream input = zipFile.getInputStream(entry);
                OutputStream output = new FileOutputStream(outputFile);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the copy.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                input.close();
                output.close();
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
