/*
 * Shows one project's details in three swipeable tabs (records, tasks and statistics), with a
 * banner and a native ad that feeds the statistics page. The project and task ids come from the
 * launching intent. The overflow menu can delete the project, and a dialog can rename it or change
 * its color. Leaving the screen always goes through the back-press ad flow, which returns result
 * 2001 with an ISCHANGE flag telling the caller whether anything was edited or removed. The static
 * ref and the static native-ad fields are shared by every instance; onDestroy releases the ad.
 */
package com.belraren.myhours.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.tabs.TabLayout;
import com.belraren.myhours.R;
import com.belraren.myhours.adapters.RecyclerViewAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.fragments.RecordFragment;
import com.belraren.myhours.fragments.StatisticsFragment;
import com.belraren.myhours.fragments.TasksFragment;
import com.belraren.myhours.interfaces.NewRecordRecyclerClickTask;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.Constant;
import com.belraren.myhours.utils.ViewPagerAdapter;
import com.belraren.myhours.utils.adBackScreenListener;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetails extends AppCompatActivity {
    /**
     * Ids of the shown project and task, read from the intent; both stay 0 when the extras are
     * absent.
     */
    public long primaryId = 0, taskId = 0;
    Toolbar toolbar;
    /**
     * Index into colorlist of the color currently chosen in the edit dialog; the saved project
     * color is this index, not a color value.
     */
    public int positionForBorder = 0;
    ViewPagerAdapter adapter;
    /**
     * Per-tab change flags; they start true, and setFlagforChange raises all three together.
     */
    public boolean isRecordChange = true, isTasksChange = true, isStaticsChange = true;
    public static ProjectDetails ref;
    TabLayout tabLayout;
    AlertDialog dialog;
    private ViewPager viewPager;
    DemoDB db;
    /**
     * Becomes true after a delete or a successful rename and is returned to the caller as
     * ISCHANGE.
     */
    boolean ischange = false;
    FrameLayout frmMainBannerView, frmShimmer, bannerView;
    /**
     * Kept static so the statistics page can reach the loaded ad; a newer ad replaces and destroys
     * the older one.
     */
    public static NativeAd statNativeAd;
    public static boolean isStatNativeFailed;
    RecyclerView recycler;
    ArrayList<Integer> colorlist;
    RecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectdetail);
        db = new DemoDB(this);
        // The static ref points at the newest instance and is not cleared in onDestroy.
        ref = this;
        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        AdConstant.loadBanner(this, frmMainBannerView, frmShimmer, bannerView);
        SetToolbar();
        SetTab();
        GetIntent();
        // Called after SetTab, so the pager adapter normally exists by the time the ad callbacks
        // look up the statistics page.
        refreshAd();
    }

    private void GetIntent() {
        // getLongExtra falls back to 0 for a missing key, so a project id of 0 means none was
        // passed.
        if (getIntent() != null) {
            primaryId = getIntent().getLongExtra(Constant.PASSPID, 0);
            taskId = getIntent().getLongExtra(Constant.PASSTID, 0);
        }
    }

    private void SetToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.project_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same ad-gated exit as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The result is set and the screen finished only when BackScreen is called, so the caller
        // sees the ISCHANGE value as it stands at that moment.
        HomeActivity.BackPressedAd(ProjectDetails.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                Intent intent = new Intent();
                intent.putExtra("ISCHANGE", ischange);
                setResult(2001, intent);
                finish();
            }
        });
    }

    private void SetTab() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 3 keeps every page alive rather than rebuilding it when it
        // leaves the screen.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);
        setupTabIcons();
    }

    private void setupTabIcons() {
        // Icons are looked up by tab index, so this list needs an entry for each tab; a fourth tab
        // would throw IndexOutOfBoundsException at get(i).
        List<Integer> iconlist = new ArrayList<>();
        iconlist.add(0, R.drawable.tabicon_record);
        iconlist.add(1, R.drawable.tabicon_task);
        iconlist.add(2, R.drawable.tabicon_statistic);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            LayoutInflater mInflater = LayoutInflater.from(ProjectDetails.this);
            RelativeLayout mCustomView = (RelativeLayout) mInflater.inflate(R.layout.customtablayout1, tabLayout, false);
            TextView mTextView = mCustomView.findViewById(R.id.tab_title);
            mTextView.setCompoundDrawablesWithIntrinsicBounds(iconlist.get(i), 0, 0, 0);
            View view = mCustomView.findViewById(R.id.view);
            // The divider view is hidden on the last tab only, so separators appear between tabs
            // but not after the final one.
            if (i == tabLayout.getTabCount() - 1) {
                view.setVisibility(View.GONE);
            }
            // The tab text comes from the adapter's page title, including its leading space.
            mTextView.setText(tab.getText());
            tab.setCustomView(mCustomView);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order added fixes the page index; refreshAd expects StatisticsFragment at index 2.
        // The tab strip is linked to the pager, so setAdapter rebuilds the tabs from these titles.
        adapter.addFrag(new RecordFragment(), " " + getResources().getString(R.string.record));
        adapter.addFrag(new TasksFragment(), " " + getResources().getString(R.string.task));
        adapter.addFrag(new StatisticsFragment(), " " + getResources().getString(R.string.statistic));

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.record)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.task)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.statistic)));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the delete item is handled here; any other item goes to the default handling.
        if (id == R.id.delete) {
            CallDailogforDelete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void CallDailogforDelete() {
        AlertDialog.Builder alertDailog = new AlertDialog.Builder(this);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView no = view1.findViewById(R.id.no);
        TextView yes = view1.findViewById(R.id.yes);
        alertDailog.setView(view1);
        dialog = alertDailog.create();
        dialog.show();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because a missing extra gives 0, not -1, the delete still runs when no project
                // id was passed.
                if (primaryId != -1) {
                    // Records, tasks and the project go whatever the Records tab lists (its
                    // running row is no stored record).
                    db.delete_PROJECT_DETAIL_Data(primaryId);
                    db.delete_TASK_MAS_Data(primaryId);
                    db.delete_PROJECT_MAS_Data(primaryId);
                    // Both flags are raised before leaving so the caller and the home screen know
                    // to reload.
                    ischange = true;
                    HomeActivity.ref.IsRefresshNeeded = true;
                    CloseDailog();

                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Exits through onBackPressed, so a delete ends the screen via the same ad flow and returns
     * ISCHANGE true.
     */
    private void CloseDailog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        onBackPressed();
    }

    public void CallDailogForUpdateProject() {
        AlertDialog.Builder alertDailog = new AlertDialog.Builder(this);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_add_project, null);
        alertDailog.setView(view1);
        // This local dialog is the one the cancel and save handlers close; the dialog field stays
        // tied to the delete dialog.
        AlertDialog dialog = alertDailog.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText add_project = view1.findViewById(R.id.add_project);
        TextView save = view1.findViewById(R.id.save);
        TextView cancel = view1.findViewById(R.id.cancel);
        ImageView cross = view1.findViewById(R.id.cross);
        recycler = view1.findViewById(R.id.recyclerview_botttom);
        add_project.setText(db.getProjectname(primaryId));
        colorlist = Constant.getcolorlist(this);
        // A five-column vertical grid of color swatches.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(ProjectDetails.this, 5, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(gridlayoutmanager);

        int color = db.getProjectColor(primaryId);
        // The stored color is an index; positionForBorder takes it only when it is a valid index.
        // For example, a stored 3 with ten colors selects swatch 3, while a stored 12 leaves
        // positionForBorder at its earlier value.
        for (int i = 0; i < colorlist.size(); i++) {
            if (color == i) {
                positionForBorder = i;
            }
        }
        add_project.setBackgroundColor(colorlist.get(positionForBorder));
        mAdapter = new RecyclerViewAdapter(this, colorlist, false, positionForBorder, new NewRecordRecyclerClickTask() {
            @Override
            public void onClick(int position) {
                // Tapping a swatch stores its index, tints the name field and redraws the grid so
                // the border moves to the new choice.
                positionForBorder = position;
                add_project.setBackgroundColor(colorlist.get(position));
                mAdapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming is used only for the emptiness test. Blank input such as three spaces
                // shows a toast, but " A " is saved untrimmed.
                if (add_project.getText().toString().trim().length() != 0) {
                    String projectname = add_project.getText().toString();
                    // The dialog closes and the other screens refresh only if at least one row was
                    // updated; otherwise it stays open with no message.
                    if (db.updateProductName(primaryId, projectname, positionForBorder) > 0) {
                        RecordFragment.ref.UpdateProjectName();
                        TasksFragment.ref.UpdateProjectName();
                        HomeActivity.ref.IsRefresshNeeded = true;
                        ischange = true;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(ProjectDetails.this, "Enter Project Name", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets all three tab change flags true in one call.
     */
    public void setFlagforChange() {
        isRecordChange = true;
        isTasksChange = true;
        isStaticsChange = true;
    }


    //Refresh Ad for Stats Fragment
    private void refreshAd() {
        try {
            // For ad-free users no request is made; the flag is set to failed, so the statistics
            // page is handed no ad.
            if (AppPreference.getIsAdfree()) {
                isStatNativeFailed = true;
            } else {
                isStatNativeFailed = false;
                AdLoader.Builder builder = new AdLoader.Builder(this, AdConstant.AD_Native);
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(final NativeAd nativeAd) {
                        // An ad that arrives after this activity is destroyed is released at once
                        // instead of being kept in the static field.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        if (statNativeAd != null) {
                            statNativeAd.destroy();
                        }
                        statNativeAd = nativeAd;
                        // The instanceof check guards the lookup of page 2, which must be the
                        // StatisticsFragment for the new ad to be shown.
                        if (adapter != null && adapter.getItem(2) instanceof StatisticsFragment) {
                            ((StatisticsFragment) adapter.getItem(2)).setNativeLayout();
                        }
                    }
                });
                // Video in the native ad starts muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();
                builder.withNativeAdOptions(adOptions);
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the statistics page is told to redraw with the flag set, just
                        // as it is on success.
                        isStatNativeFailed = true;
                        if (adapter != null && adapter.getItem(2) instanceof StatisticsFragment) {
                            ((StatisticsFragment) adapter.getItem(2)).setNativeLayout();
                        }
                    }
                }).build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            // Any exception while building or starting the request is only printed, so the screen
            // keeps working without the ad.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The static ad is destroyed and cleared here so it is not kept after this screen is gone.
        if (statNativeAd != null) {
            statNativeAd.destroy();
            statNativeAd = null;
        }
        super.onDestroy();
    }
}
