/*
 * Runs the app's single screen, switching between a login form, a full-screen loader and the main
 * shelf view according to the application object's statusType, both when created and again on
 * configuration changes. The main view pairs a drawer showing counters, the last update date and
 * the version with a sticky-header list of courses and a grid of the selected course's books, all
 * read from the application object's Realm for the current user's number. Choosing a course writes
 * its selected flag to Realm before the grid is rebuilt. An update locks the toolbar and drawer
 * until setDateUpdateValue or activateButtonsWhenUpdateFailed unlocks them. When the update
 * finishes, books in oldBooks that are missing from the freshly rebuilt books list are removed
 * from disk and Realm.
 */
package telsavio.apps.eschoolshelves.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import telsavio.apps.eschoolshelves.DownloadBooks.CustomDownloadManager;
import telsavio.apps.eschoolshelves.DownloadBooks.DeleteAndUnzipController;
import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.Utils.Permission;
import telsavio.apps.eschoolshelves.adapters.BooksAdapter;
import telsavio.apps.eschoolshelves.adapters.CoursesAdapter;
import telsavio.apps.eschoolshelves.app.Main;
import telsavio.apps.eschoolshelves.model.Book;
import telsavio.apps.eschoolshelves.model.Course;
import telsavio.apps.eschoolshelves.model.Shelf;
import telsavio.apps.eschoolshelves.shelvesObject.BookInfo;
import telsavio.apps.eschoolshelves.shelvesObject.GridItem;
import telsavio.apps.eschoolshelves.shelvesObject.ListItem;
import telsavio.apps.eschoolshelves.shelvesResponse.MetaDataResponse;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Receives taps from the course list through onItemClick and drawer movement through the
 * DrawerListener callbacks.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, DrawerLayout.DrawerListener {


    private StickyListHeadersListView coursesListView;
    private GridView gridView;

    private EditText userNameText;
    private EditText passwordText;
    private TextView errorText;
    private LinearLayout errorTextLayout;
    private Button loginButton;

    private RelativeLayout updateLoaderLayout;


    private LinearLayout mainView;
    private RelativeLayout drawerNavigation;
    private DrawerLayout drawerLayout;
    private TextView drawerNavigationUpdatedText;
    private TextView drawerNavigationVersionNumber;
    private TextView downloadBooksValue;
    private TextView nbOfBooksValue;

    private Toolbar toolbar;
    private ImageView drawerNavigatinButton;

    private ImageView overflowButton;
    private Dialog overFlowDialog;

    private Dialog languageDialog;
    private RadioGroup languageRadioGroup;

    private LinearLayout emptyMaterialLayout;

    private Dialog downloadFailedDialog;

    private TextView enableDeleteButton;

    /**
     * Set by activateDeleteButtons and cleared by deActivateDeleteButtons. Each of them notifies
     * the books adapter after the change so the grid is redrawn.
     */
    public Boolean deleteButtonsActive;

    /**
     * The stored metadata row for the current user's number. It is null when no such row exists,
     * and then setData is never run.
     */
    private MetaDataResponse metaDataResponse;
    /**
     * selectChoiceAndShowBooks indexes this list directly by list position, so its order must
     * match the order setListItem used to build the rows.
     */
    private RealmList<Course> coursesList;

    /**
     * Rebuilt from scratch by getNbOfBooksAndNbOfDownloadedBooks on every fill. A book sitting on
     * two shelves appears twice.
     */
    RealmList<Book> books;
    /**
     * Holds whatever books the stored metadata listed when getOldBooksAccordingToUSer last ran.
     * While it is null, deleteFromStorageOldBooks deletes nothing.
     */
    RealmList<Book> oldBooks;


    private CoursesAdapter coursesAdapter;
    private BooksAdapter booksAdapter;

    private Main mainContext;
    private Permission permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // The application object supplies the status, the Realm, the current user and the shared
        // preferences that every method here depends on.
        mainContext = (Main) getApplicationContext();
        mainContext.setMainActivity(this);
        deleteButtonsActive = false;

        createPermission();



        // loging shows only the loader, update shows the main view with controls locked, and
        // normal shows the main view plus the saved update date. Any other status shows the login
        // form.
        switch (mainContext.statusType ) {
            case loging:
                showLoaderView();
                break;
            case update:
                setMainActivityView();
                deactivateButtonsWhenUpdateStart();
                break;
            case normal:
                setMainActivityView();
                drawerNavigationUpdatedText.setText(mainContext.getSharedPreference().getUpdateDate());
                break;
            default:
                setLoginLayout();
                break;
        }


    }

    public void setLoginLayout(){
        setContentView(R.layout.login_layout);
        initializeLoginPage();
    }
    private void initializeLoginPage(){
        userNameText = (EditText) findViewById(R.id.user_name);
        passwordText = (EditText) findViewById(R.id.password);
        errorTextLayout = (LinearLayout) findViewById(R.id.login_error_message_layout);
        errorText = (TextView) findViewById(R.id.login_error_message);
        loginButton = (Button) findViewById(R.id.login_button);

        errorTextLayout.setVisibility(View.INVISIBLE);
        addListenerForLoginEditText();
    }

    /**
     * The button is disabled to block repeated taps. Only showLoginErrorMessage enables it again,
     * so after a login attempt it stays disabled until the layout is replaced. An empty name or
     * password shows the fill-required error without calling login.
     */
    public void loginWithUserInputs(View view){

        loginButton.setEnabled(false);

        errorTextLayout.setVisibility(View.INVISIBLE);
        String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
        String pass = ((EditText) findViewById(R.id.password)).getText().toString();
        if(!userName.isEmpty() && !pass.isEmpty()){
            showLoaderView();
            mainContext.login(userName,pass);
        }else{
            showLoginErrorMessage(Constants.LOGIN_ERROR_MESSAGE.fillRequiredField);

        }

    }

    /**
     * Codes not handled by a case leave the previous text in place. Every path still ends by
     * showing the error row and re-enabling the login button.
     */
    public void showLoginErrorMessage(Constants.LOGIN_ERROR_MESSAGE errorCode){
        switch (errorCode){
            case loggedIncorrect:
                errorText.setText(getResources().getText(R.string.logged_incorrect));
                break;
            case noInternet:
                errorText.setText(getResources().getText(R.string.no_internet));
                break;
            case fillRequiredField:
                errorText.setText(getResources().getText(R.string.fillRequiredField));
                break;
            case unauthorized:
                errorText.setText(getResources().getText(R.string.unauthorized));
                break;
            case server:
                errorText.setText(getResources().getText(R.string.server));
                break;
            default:
                break;
        }
        errorTextLayout.setVisibility(View.VISIBLE);
        loginButton.setEnabled(true);

    }
    /**
     * A single watcher is shared by both fields, so editing either one hides a visible error.
     */
    private void addListenerForLoginEditText(){

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorTextLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        userNameText.addTextChangedListener(watcher);
        passwordText.addTextChangedListener(watcher);

    }

    /**
     * initializeMainPage has to run before setMetaDataResponse, because setData writes into the
     * views it binds.
     */
    public void setMainActivityView(){
        setContentView(R.layout.activity_main);
        initializeMainPage();
        setMetaDataResponse();
        updateDownloadedBooksFoundInSharedPreference();

    }

    /**
     * Refreshes the page after an update without inflating it again. It relies on the views
     * already bound by setMainActivityView, then stamps the date, deletes old books and unlocks
     * the controls.
     */
    public void setMainActivityUpdateView(){
        setMetaDataResponse();
        updateDownloadedBooksFoundInSharedPreference();
        setDateUpdateValue();


    }

    /**
     * Inflates the main layout but never reads stored metadata. The header, course list, grid and
     * counters therefore keep their layout defaults.
     */
    public void setMainActivityForNoUser(){
        setContentView(R.layout.activity_main);
        initializeMainPage();
        updateDownloadedBooksFoundInSharedPreference();
    }

    private void showLoaderView(){

        setContentView(R.layout.main_loader);
    }

    /**
     * The Permission instance is kept so that onRequestPermissionsResult can verify the grant
     * results with it.
     */
    private void createPermission(){
        permission= new Permission(this);
        permission.checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // If the requested permissions are refused, the preference flag is saved and then the
        // activity is finished and the process exits.
        switch(requestCode){
            case Constants.REQUEST_PERMISSION:
                if(!permission.verifyPermissions(grantResults)){
                    mainContext.getSharedPreference().setUserPermissionPressed(true);
                    finish();
                    System.exit(0);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the settings page the permissions are checked again.
        if(requestCode == Constants.REQUEST_PERMISSION){
            permission.checkPermission();
        }
    }


    /**
     * Binds the views and builds the dialogs that later methods use, such as
     * deactivateButtonsWhenUpdateStart and setGridItem. It must follow setContentView of the main
     * layout, or findViewById returns null.
     */
    private void initializeMainPage(){
        setMainView();
        createToolbar();
        createDrawerNavigation();

        createListView();
        createGridView();
        createEmptyLayout();
        createOverFlowMenu();
        createLanguageDialog();
        createUpdateLoader();
        setVersionCode();


    }
    private void createUpdateLoader(){
        updateLoaderLayout = (RelativeLayout) findViewById(R.id.update_loader);
    }

    /**
     * The overlay is made visible and clickable so it takes touches meant for the content beneath
     * it. The drawer is locked closed and both toolbar buttons are disabled.
     * activateButtonsWhenUpdateFinish reverses all of this except the clickable flag.
     */
    private void deactivateButtonsWhenUpdateStart(){
        updateLoaderLayout.setVisibility(View.VISIBLE);
        updateLoaderLayout.setClickable(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerNavigatinButton.setEnabled(false);
        overflowButton.setEnabled(false);
    }

    private void activateButtonsWhenUpdateFinish(){
        updateLoaderLayout.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerNavigatinButton.setEnabled(true);
        overflowButton.setEnabled(true);
    }

    /**
     * Unlocks the controls before the alert appears. For a code other than the three handled ones,
     * the alert is shown with no message.
     */
    public void activateButtonsWhenUpdateFailed(Constants.LOGIN_ERROR_MESSAGE message){
        activateButtonsWhenUpdateFinish();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        switch (message){
            case server:
                dialog.setMessage(getResources().getText(R.string.server));
                break;
            case noInternet:
                dialog.setMessage(getResources().getText(R.string.no_internet));
                break;
            case unauthorized:
                dialog.setMessage(getResources().getText(R.string.unauthorized));
                break;
            default:
                break;
        }
        dialog.show();

    }

    private void setMainView(){
        mainView = (LinearLayout) findViewById(R.id.main_activity_view);
    }

    private void createToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        drawerNavigatinButton = (ImageView) findViewById(R.id.navigation_drawer_button);
        overflowButton = (ImageView) findViewById(R.id.over_flow_button);


        setSupportActionBar(toolbar);
    }

    private void createDrawerNavigation(){

        drawerNavigation = (RelativeLayout) findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerNavigationUpdatedText = (TextView) findViewById(R.id.drawer_navigation_last_updated);
        drawerNavigationVersionNumber = (TextView) findViewById(R.id.drawer_navigation_version_number);
        downloadBooksValue = (TextView) findViewById(R.id.download_book_value);
        nbOfBooksValue = (TextView) findViewById(R.id.nb_of_books_value);


        drawerLayout.addDrawerListener(this);
    }

    /**
     * Tied to the drawer toolbar button; it toggles the drawer open or closed.
     */
    public void openDrawerNavigation(View view){

        if(drawerLayout.isDrawerOpen(drawerNavigation)){
            drawerLayout.closeDrawer(drawerNavigation);
        }else{
            drawerLayout.openDrawer(drawerNavigation);
        }
    }



    /**
     * Moves the content along with the drawer by slideOffset times the drawer width. For example,
     * 0.5 with a 300 px drawer gives 150 px. The sign is flipped for Arabic so the content moves
     * the other way. Bringing the drawer to the front and requesting layout keeps it drawn above
     * the shifted content.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

        if(mainContext.getCurrentLocale().getLanguage().equals("ar"))
            mainView.setTranslationX(- slideOffset * drawerView.getWidth() );
        else
            mainView.setTranslationX(slideOffset * drawerView.getWidth());
        drawerLayout.bringChildToFront(drawerView);
        drawerLayout.requestLayout();

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }



    @Override
    public void onDrawerStateChanged(int newState) {

    }


    /**
     * The clicked position is used as an index into coursesList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        selectChoiceAndShowBooks(position);


    }

    /**
     * The menu dialog is built once and reused. It has a transparent background, light dimming,
     * and sits at the top start corner for Arabic and at the top end otherwise. enableDeleteButton
     * belongs to this dialog, not to the activity layout.
     */
    private void createOverFlowMenu(){
        overFlowDialog = new Dialog(this);
        overFlowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overFlowDialog.setContentView(R.layout.overflow_menu);
        overFlowDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        overFlowDialog.getWindow().setDimAmount(0.1f);

        enableDeleteButton = (TextView) overFlowDialog.findViewById(R.id.enableDeleteBtn);

        String lang  = mainContext.getCurrentLocale().getLanguage();
        switch (lang){
            case "ar":
                overFlowDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.START;
                break;
            default:
                overFlowDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
                break;
        }
        overFlowDialog.hide();

    }

    public void inflateOverFlowMenu(View view){
        overFlowDialog.show();
    }

    private void createLanguageDialog(){
        languageDialog = new Dialog(this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(R.layout.language_dialog);

        languageRadioGroup = (RadioGroup) languageDialog.findViewById(R.id.radio_group);

        languageDialog.hide();

    }

    /**
     * Pre-checks the radio button for the current language. Java's Locale lowercases the language
     * it is given, so new Locale("en_US") from setLanguage reports "en_us", which is why that
     * spelling appears among the English cases.
     */
    public void inflateLanguageDialog(View view){
        overFlowDialog.hide();

        String lang = mainContext.getCurrentLocale().getLanguage();
        switch(lang){
            case "ar":
                RadioButton languageArabicButton = (RadioButton) languageDialog.findViewById(R.id.language_arabic_btn);
                languageArabicButton.setChecked(true);
                break;
            case "en_US":
            case "en":
            case "en_us":
                RadioButton languageEnglishButton = (RadioButton) languageDialog.findViewById(R.id.language_english_btn);
                languageEnglishButton.setChecked(true);
                break;
            case  "fr":
                RadioButton languageFrancaisButton = (RadioButton) languageDialog.findViewById(R.id.language_francais_btn);
                languageFrancaisButton.setChecked(true);
                break;
            default:
                break;
        }
        languageDialog.show();
    }

    /**
     * OK applies whichever button is checked and hides the dialog. Cancel dismisses it and leaves
     * the locale as it was.
     */
    public void languageOnClick(View view){

        switch (view.getId()){
            case R.id.language_ok_button:
                RadioButton selectedLanguage = (RadioButton) languageRadioGroup.findViewById(languageRadioGroup.getCheckedRadioButtonId());
                selectedLanguage.setChecked(true);
                languageDialog.hide();
                setLanguage(selectedLanguage);
                break;
            case R.id.language_cancel_button:
                languageDialog.dismiss();
                break;
            default:
                break;
        }


    }

    /**
     * Saves the new Locale in the application object and then calls onConfigurationChanged
     * directly. That call writes the locale and layout direction into the current configuration
     * and reapplies the screen for the current status.
     */
    private void setLanguage(RadioButton language) {


        switch (language.getId()) {
            case R.id.language_english_btn:
                mainContext.setCurrentLocale(new Locale("en_US"));
                break;
            case R.id.language_arabic_btn:
                mainContext.setCurrentLocale(new Locale("ar"));
                break;
            case R.id.language_francais_btn:
                mainContext.setCurrentLocale(new Locale("fr"));
                break;
            default:
                break;

        }
        Configuration config = mainContext.getResources().getConfiguration();
        getApplicationContext().createConfigurationContext(config);
        onConfigurationChanged(config);
    }

    /**
     * The request goes through the application object. The controls locked here are unlocked only
     * by setDateUpdateValue or activateButtonsWhenUpdateFailed.
     */
    public void updateShelves(View view){
        overFlowDialog.hide();
        deactivateButtonsWhenUpdateStart();
        mainContext.postUpdateRequest();

    }

    /**
     * Each old book that is still valid and missing from books has its three directories deleted,
     * built as book directory + user path + id + suffix. Its Realm object is then deleted in a
     * transaction of its own. Checking isValid skips objects that were already deleted.
     */
    public  void deleteFromStorageOldBooks(){

        DeleteAndUnzipController delete = new DeleteAndUnzipController(this);
        if(oldBooks != null){
            for(Book b:oldBooks){
                if(b.isValid()){
                    if(!books.contains(b)){
                        delete.deleteDirectory(new File(delete.getBookDirectory() + delete.getUserPath() + b.getId() + Constants.mediaName));
                        delete.deleteDirectory(new File(delete.getBookDirectory() + delete.getUserPath() + b.getId() + Constants.configName));
                        delete.deleteDirectory(new File(delete.getBookDirectory() + delete.getUserPath() + b.getId() + Constants.pagesName));

                        mainContext.realm.beginTransaction();
                        b.deleteFromRealm();
                        mainContext.realm.commitTransaction();
                    }
                }
            }
        }

    }
    /**
     * The same formatted current time is shown in the drawer and saved in preferences. Old books
     * are deleted only after this, once setMetaDataResponse has rebuilt books from the new data.
     */
    public void setDateUpdateValue(){
        SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        drawerNavigationUpdatedText.setText(sdf.format(date));
        mainContext.getSharedPreference().setUpdateDate(sdf.format(date));
        Toast.makeText(this,"Update complete",Toast.LENGTH_SHORT).show();

        deleteFromStorageOldBooks();
        activateButtonsWhenUpdateFinish();

    }

    /**
     * If the package lookup fails, versionName stays null and that null is passed to setText.
     */
    private void setVersionCode(){
        PackageManager manager = this.getPackageManager();
        String packageName = this.getPackageName();
        String versionName = null;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        drawerNavigationVersionNumber.setText(versionName);
    }

    public void aboutUs(View view){
        overFlowDialog.hide();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(Constants.ABOUT_US_SERVICE_ADDRESS));
        startActivity(i);


    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Only OK goes on to confirmLogout.
     */
    public void logout(View view){


        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Are you sure you want to logout?");
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        confirmLogout();
                    }
                });

        builder1.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder1.show();

    }

    /**
     * Dialogs are closed, and the download ids are read from preferences before logOut runs. The
     * activity is then restarted with CLEAR_TOP, and the new instance picks its layout from
     * statusType.
     */
    private void confirmLogout(){

        closeAllDialogs();
        removeDownloadedBooksFoundInSharedPreference();
        mainContext.logOut();

        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    /**
     * Single-choice mode keeps one course row checked, and this activity receives its clicks.
     */
    private void createListView(){

        coursesListView = (StickyListHeadersListView) findViewById(R.id.courses_list_view);
        coursesListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        coursesListView.setOnItemClickListener(this);


    }

    private void createGridView(){
        gridView = (GridView) findViewById(R.id.grid_view);
    }

    private void createEmptyLayout(){

        emptyMaterialLayout = (LinearLayout) findViewById(R.id.empty__material_layout);
    }

    /**
     * Takes the first stored row whose userNumber matches the current user.
     */
    private void setMetaDataResponse(){
        metaDataResponse = mainContext.realm.where(MetaDataResponse.class).equalTo("userNumber",mainContext.currentUser.getUserNumber()).findFirst();
        // A user logged in with no user data has no stored row; the page stays unfilled.
        if(metaDataResponse != null)
            setData();
    }

    private void setData(){
        setUserData();
        checkIfThereIsCourses();




    }
    /**
     * The user image is stored as a Base64 string. It is decoded into bytes and turned into a
     * bitmap, and a decode that yields no bytes leaves the image as it was.
     */
    private void setUserData(){
        CircleImageView userImage = (CircleImageView) findViewById(R.id.user_image);
        TextView userName = (TextView) findViewById(R.id.user_name);

        if(metaDataResponse.getUserName() != null) {
            userName.setText(metaDataResponse.getUserName());
        }
        if(metaDataResponse.getUserImage() != null){
            byte[] imageByte = Base64.decode(metaDataResponse.getUserImage().getBytes(), Base64.DEFAULT);
            if(imageByte.length != 0) {
                Bitmap decodedByte = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                userImage.setImageBitmap(decodedByte);
            }
        }
    }

    private void checkIfThereIsCourses(){
        coursesList = metaDataResponse.getCourses();
        // Books and the counters are rebuilt in both cases, so no courses empties them.
        getNbOfBooksAndNbOfDownloadedBooks();
        // With no courses the grid is hidden and the empty layout shown; the course list is left
        // unchanged.
        if(coursesList.size() == 0){
            gridView.setVisibility(View.GONE);
            emptyMaterialLayout.setVisibility(View.VISIBLE);

        }else{
            gridView.setVisibility(View.VISIBLE);
            emptyMaterialLayout.setVisibility(View.GONE);
            setListItem();
        }
    }

    /**
     * A single Realm transaction wraps the whole walk over courses, shelves and books. A book
     * counts as downloaded when BookInfo reports that all its packages succeeded. For example, 3 +
     * 4 books with 5 fully downloaded shows 5 and 7. A book listed twice is counted twice.
     */
    public void getNbOfBooksAndNbOfDownloadedBooks(){
        books = new RealmList<>();
        mainContext.realm.beginTransaction();
        int nbOfDownloadedBooks = 0;

        for (Course c:coursesList) {
            for (Shelf s : c.getShelves()) {
                for (Book b : s.getEbooks()) {

                    books.add(b);
                    BookInfo info = new BookInfo(b);
                    if(info.allPackagesAreSuccess())
                        nbOfDownloadedBooks++;
                }
            }
        }
        mainContext.realm.copyToRealmOrUpdate(books);
        mainContext.realm.commitTransaction();
        int nbOfBooks = books.size();
        downloadBooksValue.setText(String.valueOf(nbOfDownloadedBooks));
        nbOfBooksValue.setText(String.valueOf(nbOfBooks));

    }

    /**
     * Section indices follow the order in which sections first appear. For example, sections A, B,
     * A get indices 0, 1, 0. Every course still gets its own row.
     */
    public void setListItem (){

        List<ListItem> listItems =  new ArrayList<>();
        List<String> sections  = new ArrayList<>();
        String section;
        for(int i = 0; i < coursesList.size(); i++){
            section = coursesList.get(i).getSectionName();
            if(sections.indexOf(section) == -1)
                sections.add(section);
            listItems.add(new ListItem(coursesList.get(i),section,sections.indexOf(section)));
        }


        setCoursesRealmAdapter(listItems);
    }

    /**
     * Only checkIfThereIsCourses calls this, and only when coursesList is non-empty, so position 0
     * is always present.
     */
    public void setCoursesRealmAdapter(List<ListItem> listItems){
        coursesAdapter = new CoursesAdapter(getApplicationContext(),listItems);
        coursesListView.setAdapter(coursesAdapter);
        selectChoiceAndShowBooks(0);
    }

    /**
     * The chosen course is flagged 1 and written first, then every other course is cleared. The
     * adapter is notified last so the list shows the new flags.
     */
    public void selectChoiceAndShowBooks(int position){
        Course selectedCourse =  coursesList.get(position);
        mainContext.realm.beginTransaction();


        selectedCourse.setSelectedCourse(1);
        mainContext.realm.copyToRealmOrUpdate(selectedCourse);
        mainContext.realm.commitTransaction();
        unSelectChoices(selectedCourse);
        setGridItem(selectedCourse);
        coursesAdapter.notifyDataSetChanged();
    }

    /**
     * The query covers every Course in the Realm except the excluded id, not just coursesList.
     * Each item gets its own transaction, and each one rewrites the whole result set.
     */
    public void unSelectChoices(Course courseExcluded){
        RealmResults<Course> allUnSelectedChoices = mainContext.realm.where(Course.class).notEqualTo("id",courseExcluded.getId()).findAll();
        for(int i = 0; i <allUnSelectedChoices.size();i++){
            mainContext.realm.beginTransaction();
            allUnSelectedChoices.get(i).setSelectedCourse(0);
            mainContext.realm.copyToRealmOrUpdate(allUnSelectedChoices);
            mainContext.realm.commitTransaction();
        }

    }

    /**
     * Every book becomes one cell, and a shelf with no books gets a single "empty" cell with a
     * null book so it still shows. For example, shelves holding 0 and 2 books produce 3 cells. The
     * drawer is closed before the grid is replaced.
     */
    public void setGridItem(Course selectedChoice){
        List<GridItem> gridItem =new ArrayList<>();

        List<Shelf> shelves = selectedChoice.getShelves();

        for(int i = 0; i < shelves.size();i++){
            if(shelves.get(i).getEbooks().isEmpty())
                gridItem.add(new GridItem("empty",null,shelves.get(i)));
            for (int k = 0;k < shelves.get(i).getEbooks().size();k++){
                gridItem.add(new GridItem("books",shelves.get(i).getEbooks().get(k),shelves.get(i)));
            }
        }
        drawerLayout.closeDrawer(drawerNavigation);
        setBooksRealmAdapter(gridItem);

    }

    /**
     * A new adapter is created on every call, and getBooksAdapter returns the latest one.
     */
    public void setBooksRealmAdapter(List<GridItem> gridItem){
        booksAdapter = new BooksAdapter(gridItem,this);
        gridView.setAdapter(booksAdapter);
    }

    public BooksAdapter getBooksAdapter(){
        return booksAdapter;
    }

    /**
     * A new dialog is built on each failure and the field keeps only the latest one, so
     * closeAllDialogs dismisses only that one.
     */
    public void showDownloadAlertDialog(String ebookName){
        downloadFailedDialog = new Dialog(this);
        downloadFailedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadFailedDialog.setContentView(R.layout.download_failed_dialog);
        TextView text = (TextView) downloadFailedDialog.findViewById(R.id.download_failed_dialog_text);
        text.setText(ebookName + " " + getResources().getString(R.string.download_failed));
        if (downloadFailedDialog.getWindow() != null)
            downloadFailedDialog.show();
    }

    /**
     * Each key in the downloaded list is parsed as a long download id and passed to a new
     * CustomDownloadManager. A non-numeric key throws NumberFormatException.
     */
    private void updateDownloadedBooksFoundInSharedPreference(){
        for (Map.Entry<String, ?> entry: mainContext.getSharedPreference().getAllDownloadedList().entrySet()) {
            CustomDownloadManager manager =new CustomDownloadManager(this);
            manager.setDownloadManagerStatus( Long.parseLong(entry.getKey()));
        }
    }
    /**
     * Uses the same key parsing as updateDownloadedBooksFoundInSharedPreference, but removes each
     * download instead of reading its status.
     */
    private void removeDownloadedBooksFoundInSharedPreference(){
        for (Map.Entry<String, ?> entry: mainContext.getSharedPreference().getAllDownloadedList().entrySet()) {
            CustomDownloadManager manager =new CustomDownloadManager(this);
            manager.removeFromDownloadManager( Long.parseLong(entry.getKey()));
        }
    }

    /**
     * The configuration and the JVM default locale are forced to the application's locale before
     * super runs. Afterwards, update locks the controls again, normal changes nothing, and an
     * unknown status reloads the login form.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        newConfig.setLocale(mainContext.getCurrentLocale());
        Locale.setDefault(mainContext.getCurrentLocale());
        newConfig.setLayoutDirection(mainContext.getCurrentLocale());
        super.onConfigurationChanged(newConfig);
        switch (mainContext.statusType ) {
            case loging:
                showLoaderView();
                break;
            case update:
                deactivateButtonsWhenUpdateStart();
                break;
            case normal:
                break;
            default:
                setLoginLayout();
                break;
        }
    }

    /**
     * Dialogs are dismissed on stop and on destroy so none stays attached to a window that is
     * going away.
     */
    @Override
    protected void onStop() {
        closeAllDialogs();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        closeAllDialogs();

        super.onDestroy();
    }

    /**
     * Each dialog is checked for null and for being shown. Any exception is only printed, so a
     * failing dismiss does not stop the lifecycle call.
     */
    private void closeAllDialogs(){
        try {
            if(downloadFailedDialog != null)
                if (downloadFailedDialog.isShowing()) {
                    downloadFailedDialog.dismiss();
                }
            if(overFlowDialog != null)
                if(overFlowDialog.isShowing())
                    overFlowDialog.dismiss();
            if(languageDialog != null)
                if(languageDialog.isShowing())
                    languageDialog.dismiss();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * oldBooks is replaced with an empty list on each call. Because this reads whatever row is
     * stored now, it captures the pre-update books only when run before the new metadata is saved.
     */
    public void getOldBooksAccordingToUSer() {

        MetaDataResponse metaDataBD = mainContext.realm.where(MetaDataResponse.class).equalTo("userNumber",mainContext.currentUser.getUserNumber()).findFirst();
        oldBooks = new RealmList<>();
        if(metaDataBD!= null)
            if(metaDataBD.isValid())
                checkIfThereIsCourseForOldUser(metaDataBD);

    }

    private void checkIfThereIsCourseForOldUser(MetaDataResponse metaData){
        RealmList<Course> oldCoursesList = metaData.getCourses();
        if(oldCoursesList.size() != 0) {
           getOldBooks(oldCoursesList);
        }
    }

    /**
     * The transaction wraps only reads here; books are added to the in-memory oldBooks list.
     */
    private void getOldBooks(RealmList<Course> oldCoursesList){
        mainContext.realm.beginTransaction();
        for (Course c:oldCoursesList) {
            for (Shelf s : c.getShelves()) {
                for (Book b : s.getEbooks()) {
                    oldBooks.add(b);
                }
            }
        }
        mainContext.realm.commitTransaction();
    }

    /**
     * The visible label doubles as the state: the text "Enable delete" means deleting is currently
     * off, so a tap switches it on.
     */
    public void activateDeleteButtons(View view){

        overFlowDialog.hide();
        if(enableDeleteButton.getText().equals("Enable delete")){
            enableDeleteButton.setText("Disable delete");
            deleteButtonsActive = true;

        }else{
            enableDeleteButton.setText("Enable delete");
            deleteButtonsActive = false;
        }
        if(booksAdapter != null)
            booksAdapter.notifyDataSetChanged();

    }

    /**
     * Turns deleting off whatever the current label is, and refreshes the grid if an adapter
     * exists.
     */
    public void deActivateDeleteButtons(){
        enableDeleteButton.setText("Enable delete");
        deleteButtonsActive = false;
        if(booksAdapter != null)
            booksAdapter.notifyDataSetChanged();
    }

    
}
