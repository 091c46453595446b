/*
 * Lets the user edit the feed entries of one site, loaded from the local database by the SITE_ID
 * intent extra and shown in a SiteItemDynamicListView backed by CustomSiteItemListAdapter. Tapping
 * a row or choosing Edit from a row's popup opens ShowEditDialog with that item, and the toolbar
 * add action opens it empty. Saving first rejects an empty title or URL, then runs FeedCheckTask,
 * which checks the URL off the UI thread before updating or inserting. Reset, insert and delete
 * each refetch siteItemArrayList, hand it to the list view and build a new adapter, because the
 * adapter works out its item ids only once, when it is built.
 */
package com.ixtedex.thailand.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ixtedex.thailand.news.Model.Site;
import com.ixtedex.thailand.news.Model.SiteItem;
import com.ixtedex.thailand.news.Model.SiteItemDynamicListView;
import com.ixtedex.thailand.news.Model.Utitlites;
import com.ixtedex.thailand.news.database.DatabaseHelper;
import com.ixtedex.thailand.news.network.APIService;
import com.ixtedex.thailand.news.network.NetworkClient;
import com.ixtedex.thailand.news.util.EdgeToEdgeHelper;
import com.ixtedex.thailand.news.util.LocaleHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The fields below are set in onCreate and read later by dialogs, the background task and the
 * adapter; siteItemArrayList, listView's list and customSiteListAdapter are replaced together each
 * time the list is reloaded.
 */
public class EditSiteActivity extends AppCompatActivity {

    EditSiteActivity activity;
    int siteID;
    Site siteSelected;
    DatabaseHelper databaseHelper;

    List<SiteItem> siteItemArrayList;
    CustomSiteItemListAdapter customSiteListAdapter;
    SiteItemDynamicListView listView;
    APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before EdgeToEdgeHelper.apply and the findViewById calls, since
        // those look up views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_site);
        EdgeToEdgeHelper.apply(this, R.id.layout_main);
        getWindow().setStatusBarColor(
                ContextCompat.getColor(this, R.color.status_bar));
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar has to be installed as the support action bar first, otherwise
        // getSupportActionBar() below returns null.
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        activity = this;
        // The Retrofit service is created once here and reused by every FeedCheckTask to check
        // feed content.
        apiService = NetworkClient.getRetrofit(this).create(APIService.class);
        databaseHelper = DatabaseHelper.getInstance(this);
        // When the intent carries no SITE_ID, site 1 is loaded.
        siteID =getIntent().getIntExtra("SITE_ID",1);
        siteSelected =databaseHelper.getSiteByID(siteID);
        getSupportActionBar().setTitle(siteSelected.GetSiteName());
        siteItemArrayList =databaseHelper.getSiteItemsBySiteID(siteID);

        listView = findViewById(R.id.editSiteList);
        // The list view and the adapter get the same list object, along with the database helper,
        // so both work on the same items.
        listView.setSiteList(siteItemArrayList,databaseHelper);
        customSiteListAdapter = new CustomSiteItemListAdapter(this,siteItemArrayList);
        listView.setAdapter(customSiteListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from the field at click time, so after a reload the position maps into the
                // newly fetched list.
                final SiteItem siteItem = siteItemArrayList.get(i);
                ShowEditDialog(siteItem.getSiteItemName(),siteItem.getSiteItemURL(),false,siteItem);
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_site_main_menu, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Add opens the dialog empty with isAddNew true and no item; undo asks before resetting;
        // home acts like the back button.
        if (id == R.id.action_add)
        {
            ShowEditDialog("","",true,null);
            return true;
        }
        else if(id == R.id.action_undo)
        {
            ResetSiteToDefault(siteSelected);
            return true;
        }
        else if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ResetSiteToDefault(Site site)
    {
        // Nothing changes unless the user confirms; the negative button has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.reset_to_default)
                .setMessage(String.format(getResources().getString(R.string.reset_confirm),site.GetSiteName()))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // index hands out positions 0, 1, 2 and so on, in the order the database
                        // returns the items, so three items end up at positions 0, 1 and 2.
                        int index =0;
                        // Goes over getAllSiteItemsBySiteID rather than the displayed list, so
                        // each item that call returns is reset, whether or not it is shown now.
                        for (SiteItem siteItem:databaseHelper.getAllSiteItemsBySiteID(siteID)) {
                            // Items with isDefault 0 become hidden and items with isDefault 1
                            // become visible; any other isDefault value keeps its current hide
                            // flag.
                            if(siteItem.getIsDefault() ==0)
                            {
                                siteItem.setIsHide(1);
                            }
                            else if(siteItem.getIsDefault() ==1)
                            {
                                siteItem.setIsHide(0);
                            }
                            siteItem.setPosition(index);
                            // The name and URL are restored from their backup columns, which
                            // undoes any edits made through the dialog.
                            siteItem.setSiteItemName(siteItem.getSiteItemNameBackup());
                            siteItem.setSiteItemURL(siteItem.getSiteItemURLBackup());
                            databaseHelper.UpdateSiteItem(siteItem);
                            index++;
                        }

                        // The list is refetched and a new adapter is built, so the adapter's id
                        // map matches the reset items and their new positions.
                        siteItemArrayList =databaseHelper.getSiteItemsBySiteID(siteID);
                        listView.setSiteList(siteItemArrayList,databaseHelper);
                        customSiteListAdapter = new CustomSiteItemListAdapter(activity,siteItemArrayList);
                        listView.setAdapter(customSiteListAdapter);

                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Builds a new dialog on each call, which is why the validation and invalid-feed paths call
     * this method again to show the form once more. title and URL are only the initial field
     * values; isAddNew picks insert or update, and siteItem is null when adding.
     */
    private void ShowEditDialog(String title, String URL, boolean isAddNew, SiteItem siteItem) {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.custom_dialog_add_item, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(activity);
        alertDialogBuilderUserInput.setView(dialogView);
        final EditText txtTitle = dialogView.findViewById(R.id.title);
        final EditText txtURL = dialogView.findViewById(R.id.url);

        txtTitle.setText(title);
        txtURL.setText(URL);
        txtURL.setVisibility(View.VISIBLE);
        // set dialog message
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton(R.string.save,
                        new DialogInterface.OnClickListener() {
                            // An AlertDialog button closes its dialog after the click, so a failed
                            // check can't keep this dialog open and instead opens a new one.
                            public void onClick(DialogInterface dialog, int id) {

                                //Check if text is empty
                                if (txtTitle.getText().length() == 0) {
                                    // After OK the form opens again with the title and URL first
                                    // passed to this call, so text typed in the closed dialog is
                                    // not carried over.
                                    new AlertDialog.Builder(activity)
                                            .setTitle(getResources().getString(R.string.empty))
                                            .setMessage(getResources().getString(R.string.title_not_empty))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    ShowEditDialog(title, URL, isAddNew, siteItem);
                                                }
                                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                                    txtTitle.setFocusable(true);
                                    return;
                                }
                                // The same check for the URL field; it runs only after the title
                                // passed.
                                if (txtURL.getText().length() == 0) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle(getResources().getString(R.string.empty))
                                            .setMessage(getResources().getString(R.string.url_not_empty))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    ShowEditDialog(title, URL, isAddNew, siteItem);
                                                }
                                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                                    txtURL.setFocusable(true);
                                    return;
                                }

                                try {
                                    FeedCheckTask feedCheckTask =new FeedCheckTask();
                                    // Runs on the thread pool rather than the default serial
                                    // executor, so the check doesn't wait behind other AsyncTasks.
                                    // The typed URL is passed as params[0].
                                    feedCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,txtURL.getText().toString());
                                }catch (Exception ex)
                                {
                                    Log.e("MY_APP_TAG_ERROR",ex.getMessage());
                                }
                            }

                            // Checks the feed URL in the background, then saves or re-opens the dialog
                            class FeedCheckTask extends AsyncTask<String, Void, Boolean> {
                                /**
                                 * The progress dialog is cancelable, but nothing cancels the task
                                 * when it is dismissed, so onPostExecute still runs and saves or
                                 * re-opens the form.
                                 */
                                ProgressDialog mDialog;

                                @Override
                                protected void onPreExecute() {
                                    mDialog = new ProgressDialog(activity);
                                    mDialog.setMessage(getResources().getString(R.string.checking_feed_content));
                                    mDialog.setCancelable(true);
                                    mDialog.show();
                                }


                                @Override
                                protected Boolean doInBackground(String... params) {
                                    // Runs off the UI thread; its result decides in onPostExecute
                                    // between saving and re-opening the form.
                                    return Utitlites.checkFeedContent(params[0],apiService);
                                }

                                @Override
                                protected void onPostExecute(Boolean isValid) {
                                    super.onPostExecute(isValid);
                                    mDialog.dismiss();
                                    // Editing changes the passed item in place and saves it with
                                    // UpdateSiteItem; the list is not refetched on this path.
                                    if (!isAddNew) {
                                        if (isValid) {
                                            siteItem.setSiteItemName(txtTitle.getText().toString());
                                            siteItem.setSiteItemURL(txtURL.getText().toString());
                                            databaseHelper.UpdateSiteItem(siteItem);
                                            Toast.makeText(activity, R.string.saved_success, Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            Toast.makeText(activity, String.format(getResources().getString(R.string.url_feed_invalid),txtURL.getText().toString()), Toast.LENGTH_LONG).show();
                                            // On an invalid feed the form opens again with the
                                            // typed values, so the user can correct the URL
                                            // without typing it again.
                                            ShowEditDialog(txtTitle.getText().toString(),txtURL.getText().toString(),false,siteItem);
                                        }
                                    }
                                    else {
                                        if(isValid) {
                                            // A new item is marked non-default, so a later reset
                                            // hides it.
                                            SiteItem newItem = new SiteItem();
                                            newItem.setSiteItemName(txtTitle.getText().toString());
                                            newItem.setSiteItemURL(txtURL.getText().toString());
                                            newItem.setIsDefault(0);
                                            // Placed after the current largest position: if
                                            // GetMaxSitePosition returns 4, the new item gets
                                            // position 5.
                                            newItem.setPosition(databaseHelper.GetMaxSitePosition() + 1);
                                            newItem.setSiteID(siteID);

                                            databaseHelper.InsertSiteItem(newItem);
                                            // Refetches after the insert so the new row shows, and
                                            // rebuilds the adapter so the new item gets an id.
                                            siteItemArrayList = databaseHelper.getSiteItemsBySiteID(siteID);
                                            listView.setSiteList(siteItemArrayList, databaseHelper);
                                            customSiteListAdapter = new CustomSiteItemListAdapter(activity, siteItemArrayList);
                                            listView.setAdapter(customSiteListAdapter);
                                            Toast.makeText(activity, R.string.saved_success, Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            Toast.makeText(activity, String.format(getResources().getString(R.string.url_feed_invalid),txtURL.getText().toString()), Toast.LENGTH_LONG).show();
                                            // siteItem is null on this path, which the add branch
                                            // never reads.
                                            ShowEditDialog(txtTitle.getText().toString(),txtURL.getText().toString(),true,siteItem);
                                        }
                                    }

                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's resources, including the strings used by the dialogs and toasts, are
        // resolved through the context that LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Gives each item a stable id equal to its index in the list at construction time and binds
     * item names to reused row views.
     */
    public class CustomSiteItemListAdapter extends BaseAdapter {


        /**
         * Filled only in the constructor, which is why the activity builds a new adapter rather
         * than reusing this one whenever items are added, removed or reset.
         */
        HashMap<SiteItem, Integer> mIdMap = new HashMap<SiteItem, Integer>();

        /**
         * Returned by getItemId for a position outside the map.
         */
        final int INVALID_ID = -1;
        private LayoutInflater layoutInflater;
        private List<SiteItem> listData;

        public CustomSiteItemListAdapter(Context aContext,  List<SiteItem> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(aContext);
            for (int i = 0; i < listData.size(); ++i) {
                // With three items the ids are 0, 1 and 2, keyed by the item object.
                mIdMap.put(listData.get(i), i);
            }
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // For the three-item example, positions 0 to 2 give ids 0 to 2 and position 3 gives
            // -1.
            if (position < 0 || position >= mIdMap.size()) {
                return INVALID_ID;
            }
            // The id comes from the object at this position, not from the position, so an item
            // keeps its id if the list is reordered in place.
            SiteItem item = (SiteItem) getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            final SiteItem siteItem = listData.get(position);
            // A new row is inflated and its listeners are attached only when no row can be reused;
            // reused rows keep their holder through the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.edit_site_rows, null);
                holder = new ViewHolder();
                holder.siteName = convertView.findViewById(R.id.txtSiteName);
                holder.imageViewPopup = convertView.findViewById(R.id.button_popup);
                // Hidden holder for the ID of the item currently bound to this row
                holder.siteIdTemp = new TextView(activity);

                holder.imageViewPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the ID when the popup is clicked, not when the listener is
                        // created, and loads a fresh copy of the item from the database; this is
                        // why the listener doesn't capture siteItem.
                        final SiteItem siteItemPopup = databaseHelper.getSiteItemsByID(Integer.parseInt(holder.siteIdTemp.getText().toString()));

                        PopupMenu popupMenu = new PopupMenu(activity, holder.imageViewPopup);
                        popupMenu.getMenuInflater().inflate(R.menu.site_list_popup, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        int id = item.getItemId();

                                        if (id == R.id.popup_menu_item_edit)
                                        {
                                            // Edit passes the item loaded from the database, not
                                            // the object in siteItemArrayList, to the same dialog
                                            // used for row taps.
                                            ShowEditDialog(siteItemPopup.getSiteItemName(),siteItemPopup.getSiteItemURL(),false,siteItemPopup);
                                            return true;
                                        }
                                        else if(id == R.id.popup_menu_item_delete)
                                        {
                                            DeleteSiteItem(siteItemPopup);
                                            return true;
                                        }
                                        else if(id == R.id.popup_menu_item_reodering)
                                        {
                                            // Reordering only shows a hint toast here; nothing in
                                            // this listener moves items.
                                            Toast.makeText(activity, R.string.reordering_item, Toast.LENGTH_SHORT).show();
                                            return true;
                                        }
                                        // Returning false leaves other menu ids unhandled.
                                        return false;

                                    }
                                } );
                        popupMenu.show();
                    }
                });
                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }



            holder.siteName.setText(siteItem.getSiteItemName());
            // Runs for new and reused rows alike, so the hidden ID always matches the name shown.
            holder.siteIdTemp.setText(String.valueOf(siteItem.getID()));

            return convertView;
        }

        /**
         * Deleting hides the item by setting isHide to 1 and saving it; the row stays in the
         * database, and a later reset can show it again if it is a default item.
         */
        private void DeleteSiteItem(final SiteItem siteItem)
        {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.delete)
                    .setMessage(String.format(getResources().getString(R.string.delete_confirm),siteItem.getSiteItemName()))
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            siteItem.setIsHide(1);
                            databaseHelper.UpdateSiteItem(siteItem);
                            // Refetches and builds a new adapter so the id map matches the list
                            // after the change.
                            siteItemArrayList = databaseHelper.getSiteItemsBySiteID(siteID);
                            listView.setSiteList(siteItemArrayList, databaseHelper);
                            customSiteListAdapter = new CustomSiteItemListAdapter(activity, siteItemArrayList);
                            listView.setAdapter(customSiteListAdapter);
                            dialog.dismiss();
                            Toast.makeText(activity, String.format(getResources().getString(R.string.delete_title_success),siteItem.getSiteItemName()), Toast.LENGTH_SHORT).show();
                        }})
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }}).create().show();
        }

        @Override
        public boolean hasStableIds() {
            // True is backed by getItemId, which takes its ids from the item-to-index map.
            return true;
        }

        /**
         * Holds the views of one inflated row so reused rows skip findViewById.
         */
        class ViewHolder {
            TextView siteName;
            TextView siteIdTemp;
            ImageView imageViewPopup;
        }
    }

}
