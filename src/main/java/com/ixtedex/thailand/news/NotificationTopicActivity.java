/*
 * Shows the notification topics for the selected country code, after asking for the
 * POST_NOTIFICATIONS permission on Android 13 and later. showTopicNotification reads topics from
 * the database on a background thread. When none are stored, it fetches them through APIService
 * with Retrofit, then shows them and saves them. The Done button and a denied permission both end
 * the task; when the launching intent carries "SelectNewsPaper", they first start
 * CompactSiteActivity or MainActivity in a cleared task. Up and back instead go to
 * StartupActivity, and the menu opens the system notification settings for this app.
 */
package com.ixtedex.thailand.news;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.ixtedex.thailand.news.Model.FCMTopic;
import com.ixtedex.thailand.news.Model.TopicAdapter;
import com.ixtedex.thailand.news.database.DatabaseHelper;
import com.ixtedex.thailand.news.network.APIService;
import com.ixtedex.thailand.news.network.NetworkClient;
import com.ixtedex.thailand.news.util.EdgeToEdgeHelper;
import com.ixtedex.thailand.news.util.LocaleHelper;
import com.ixtedex.thailand.news.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationTopicActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    Activity activity;
    List<FCMTopic> arrayList =new ArrayList<>();
    Button btDone;
    ListView listView;
    private TopicAdapter listAdapter;
    Settings settings;
    ProgressBar progressBar;

    APIService apiService;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Firebase is initialized before any other setup in this activity.
        FirebaseApp.initializeApp(this);

        activity = this;
        settings = new Settings(activity);
        // Every topic request in this class goes through this service, which is created from
        // NetworkClient's Retrofit instance.
        apiService = NetworkClient.getRetrofit(activity).create(APIService.class);

        setContentView(R.layout.activity_notification_topic);

        EdgeToEdgeHelper.apply(this, R.id.layout_main);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.notification));

        listView = findViewById(R.id.listTopicNotification);
        databaseHelper = DatabaseHelper.getInstance(this);

        progressBar =  findViewById(R.id.progressBar);



        btDone = findViewById(R.id.btDone);
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getIntent().hasExtra("SelectNewsPaper")){
                    Class destination = settings.getFullLayout() ==0 ? CompactSiteActivity.class : MainActivity.class;
                    Intent intent = new Intent(activity, destination);
                    // NEW_TASK with CLEAR_TASK starts the destination in a fresh task with no
                    // activities kept beneath it. finishAndRemoveTask() then drops this activity's
                    // own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Utils.CustomStartActivity(activity,intent);
                    finishAndRemoveTask();
                }else{
                    finishAndRemoveTask();
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });




            // Below API 33 there is no runtime notification permission, so the topics load
            // directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                askNotificationPermission();
            }else{
                showTopicNotification();
            }



    }

    @Override
    protected void onResume() {
        super.onResume();





    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            backtoMain();

            return true;
        }else if (id == R.id.device_setting) {
            Intent intent = new Intent();
            // Both the older "app_package" and "app_uid" extras and
            // android.provider.extra.APP_PACKAGE are set, so the notification settings screen can
            // find this app on different platform versions.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            startActivity(intent);
            return true;
        }else{
            // If we got here, the user's action was not recognized.
            // Invoke the superclass to handle it.
            return super.onOptionsItemSelected(item);

        }
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onBackPressed() {
        backtoMain();

    }

    private void backtoMain() {
        // Up and back always go to StartupActivity, whether or not the intent carries
        // "SelectNewsPaper".
        Intent intent = new Intent(activity, StartupActivity.class);
        Utils.CustomStartActivity(activity,intent);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.device_notification_settings, menu);
        return true;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The dialog result arrives on the main thread. A grant loads the topics; a denial
                // leaves the screen the same way the Done button does.
                if (isGranted) {
                    // FCM SDK (and your app) can post notifications.
                    try {
                        showTopicNotification();
                    } catch (Exception e) {
                        // Errors from starting the load are logged and shown as a long toast,
                        // instead of ending the activity.
                        Log.e("MY_APP_TAG_ERROR", e.getMessage());
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // TODO: Inform user that that your app will not show notifications.
                    boolean fromSelectNewsPaper = getIntent().hasExtra("SelectNewsPaper");
                    if(fromSelectNewsPaper){
                        Class destination = settings.getFullLayout() ==0 ? CompactSiteActivity.class : MainActivity.class;
                        Intent intent = new Intent(activity, destination);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Utils.CustomStartActivity(activity,intent);
                        finishAndRemoveTask();
                    }else{
                        finishAndRemoveTask();
                    }


                }
            });

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // If the permission is already granted, no dialog is shown and the topics load at
            // once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
                showTopicNotification();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // The rationale branch and the plain branch both launch the same request, so no
                // separate explanation is shown before the system dialog.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * The database is read on a new single-thread executor each call, shut down once its task
     * ends. Stored topics for the selected country are shown as they are; the network is asked only
     * when none are stored. All view changes from the background thread go through runOnUiThread.
     */
    private void showTopicNotification() {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // The field is replaced on the background thread. The runOnUiThread blocks below
                // read it afterward to build the adapter.
                arrayList = databaseHelper.getFCMTopicByCountryCode(settings.getCountryCodeSelected());
                if (arrayList.isEmpty()) {
                    // The progress bar is shown and Done is hidden while the network request is
                    // pending, so the screen cannot be left mid-load with an empty list.
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.VISIBLE);
                        btDone.setVisibility(View.INVISIBLE);
                    });

                    // The selected country code is the only value passed to the topic request.
                    String projectId = settings.getCountryCodeSelected();

                    Call<List<FCMTopic>> call =   apiService.getFCMTopicByCountry(projectId);

                    // enqueue returns at once, so the executor's task ends without waiting for the
                    // response. The callbacks below arrive later, on the main thread as Retrofit
                    // delivers them on Android.
                    call.enqueue(new Callback<List<FCMTopic>>() {
                        @Override
                        public void onResponse(Call<List<FCMTopic>> call, Response<List<FCMTopic>> response) {
                            if (response.isSuccessful()) {
                                // The response body replaces the field, so later code here works
                                // with the fetched list.
                                arrayList = response.body();

                                runOnUiThread(() ->{
                                    listAdapter = new TopicAdapter(arrayList, activity);
                                    listView.setAdapter(listAdapter);
                                });

                                // Each fetched topic is stored, so the next call finds stored
                                // topics for this country and skips the network.
                                for (FCMTopic item : arrayList){
                                    databaseHelper.InsertFCMTopic(item);
                                }

                            }
                            else{
                                // An unsuccessful HTTP status shows the generic error and leaves
                                // the current list as it was.
                                Toast.makeText(activity, R.string.error_mess, Toast.LENGTH_LONG).show();

                            }

                            // The progress bar is hidden and Done is shown after both a successful
                            // and an unsuccessful response, so Done always comes back.
                            progressBar.setVisibility(View.GONE);
                            btDone.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onFailure(Call<List<FCMTopic>> call, Throwable t) {

                            // A transport failure restores the same controls as a response does,
                            // then shows the generic error.
                            progressBar.setVisibility(View.GONE);
                            btDone.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, R.string.error_mess, Toast.LENGTH_LONG).show();

                        }
                    });
                } else {
                    runOnUiThread(() -> {
                        // Stored topics are shown without touching the progress bar or the Done
                        // button.
                        listAdapter = new TopicAdapter(arrayList, activity);
                        listView.setAdapter(listAdapter);
                    });
                }
            });
            // shutdown() lets the single queued task run to its end, then stops the thread; this
            // executor accepts no further tasks.
            executor.shutdown();


        } catch (Exception ex) {
            // Only failures in creating or submitting the task reach this catch. Errors inside the
            // background task are not caught here.
            Log.d("", ex.getMessage());
        }
    }




}
