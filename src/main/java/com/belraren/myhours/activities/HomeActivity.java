/*
 * Runs the home screen: a tab pager of three fragments, a boom menu that opens other screens, a
 * list of timeline records and a panel for the running project whose timer ticks once a second.
 * getTimeLineData builds a LongOperation, which reads the records and per-date totals on an io
 * thread, attaches a total to each record and swaps the result into datalist on the main thread.
 * start and the stop button close any running span through getRange, which saves it as one record
 * per calendar day. The panel and its Timer are then rebuilt from the running project. Static
 * members hold one interstitial ad and the listener that BackPressedAd calls once the ad is done;
 * LoadAd depends on mainContext, which onCreate sets.
 */
package com.belraren.myhours.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.belraren.myhours.R;
import com.belraren.myhours.adapters.ProjectsAdapter;
import com.belraren.myhours.adapters.ProjectsbottomAdapter;
import com.belraren.myhours.adapters.RecyclerViewAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.fragments.ReportFragment;
import com.belraren.myhours.fragments.SettingsFragment;
import com.belraren.myhours.fragments.TimelineFragment;
import com.belraren.myhours.interfaces.RecyclerItemClick;
import com.belraren.myhours.interfaces.RecyclerItemClickForTask;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.BetterActivityResult;
import com.belraren.myhours.utils.Constant;
import com.belraren.myhours.utils.CustomViewPager;
import com.belraren.myhours.utils.FabBuilderManager;
import com.belraren.myhours.utils.ViewPagerAdapter;
import com.belraren.myhours.utils.adBackScreenListener;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EasyPermissions callbacks, which reach onPermissionsGranted and
 * onPermissionsDenied through onRequestPermissionsResult.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Static, so every caller of BackPressedAd shares it; null means no ad is ready. It is set in
     * onAdLoaded and cleared when an ad shows, fails to show or fails to load.
     */
    private static InterstitialAd admob_interstitial;
    /**
     * Application context set in onCreate; LoadAd and its later reloads pass it to
     * InterstitialAd.load, so LoadAd must not run before the first onCreate.
     */
    private static Context mainContext;
    public static HomeActivity ref;
    /**
     * Request code that links the notification permission request to the check in
     * onPermissionsGranted.
     */
    public static final int RC_NOTIFICATION = 1566;
    private static final String TAG = "TimeLineActivity";
    public ProjectsAdapter adapter;
    public ProjectsbottomAdapter adapter_bottom;
    BoomMenuButton bmb;
    ImageView boomicon;
    AlertDialog.Builder builder;
    CardView cardAdView;
    /**
     * The list ProjectsAdapter displays; it is changed in place with clear and addAll on the main
     * thread, so the adapter keeps the same reference.
     */
    public ArrayList<ModelProjectDetal> datalist;
    DemoDB db;
    /**
     * Milliseconds between startdate and the time from Constant.getNewTime, recomputed on each
     * tick.
     */
    long diff;
    /**
     * Value from getDiffTimeOfProject for the running project and task, added to diff so the
     * panel's total includes it.
     */
    long difference;
    FrameLayout flAdPlaceHolder;
    ImageView is_done;
    RecyclerViewAdapter mAdapter;
    BottomSheetDialog mBottomSheetDialog;
    BottomSheetDialog mBottomSheetDialog1;
    public ArrayList<ModelProjectDetal> main_projectlist;
    NativeAd nativeAd;
    LinearLayout no_data_layout;
    ProgressBar progressBar;
    TextView project_name;
    RecyclerView recycler, recyclerView;
    /**
     * Created in CheckForStartProject; start only clears and refills it, so CheckForStartProject
     * must have run first, which onResume ensures.
     */
    ArrayList<ModelProjectDetal> running_projectlist;
    View shimmerView;
    CardView start_project;
    /**
     * Start time of the running span; the timer and the stop button both measure from it.
     */
    long startdate;

    ImageView stop;
    TabLayout tabLayout;
    LinearLayout task_layout;
    TextView task_name;
    Timer timer;
    Toolbar toolbar;
    TextView total_timer;
    View view;
    public CustomViewPager viewPager;
    /**
     * Static and replaced by each BackPressedAd call; BackScreen calls it when an ad is dismissed
     * or fails, or at once when no ad is shown.
     */
    private static adBackScreenListener mAdBackScreenListener;
    /**
     * When set, onResume reloads the list once and clears it again.
     */
    public boolean IsRefresshNeeded = false;
    /**
     * Task of the running span: -1 until a running project is read, and CheckForStartProject
     * treats -1 as no task, while start treats 0 that way.
     */
    public long taskid = -1;
    public int positionForBorder = 6;
    public boolean ForFirstTime = false;
    /**
     * Holds every LongOperation subscription; onDestroy disposes it so a load that ends late
     * cannot touch this activity's views.
     */
    public CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Uses the window token of the focused view, so it does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Returns at once for ad-free users. Otherwise it requests one interstitial and installs the
     * full-screen callback on it once loaded. Dismissal or a failed show runs BackScreen, which
     * calls LoadAd again while adCount is below adLimit, so ads keep reloading until that limit.
     * Any exception is only printed.
     */
    public static void LoadAd() {
        try {
            if (AppPreference.getIsAdfree()) {
                return;
            }
            Log.d("Loadad", "called");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                // Clearing the ad before BackScreen lets BackScreen load a new one, and the
                // caller's listener still runs even though nothing showed.
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    admob_interstitial = null;
                    BackScreen();
                }

                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                // Cleared as soon as it shows so the same ad object is never shown twice.
                public void onAdShowedFullScreenContent() {
                    admob_interstitial = null;
                }
            };
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mainContext, AdConstant.AD_Full, adRequest, new InterstitialAdLoadCallback() {
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    admob_interstitial = interstitialAd;
                    admob_interstitial.setFullScreenContentCallback(fullScreenContentCallback);
                }

                // Leaving the field null makes BackPressedAd skip the ad and go straight to
                // BackScreen.
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    admob_interstitial = null;
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the current listener, then loads the next ad only if none is cached and fewer than
     * adLimit have been shown; for example with adLimit 3 and adCount 3 no further load happens.
     */
    private static void BackScreen() {
        if (mAdBackScreenListener != null) {
            mAdBackScreenListener.BackScreen();
        }
        if (AdConstant.adCount < AdConstant.adLimit && admob_interstitial == null) {
            LoadAd();
        }
    }

    /**
     * Shows an ad only when one is loaded and adShown is even, so at most every other call shows
     * one. Example: adShown 0 with an ad ready shows it and makes adShown 1; the next call sees 1,
     * runs BackScreen at once and makes adShown 2.
     */
    public static void BackPressedAd(Activity activity, adBackScreenListener adbackscreenlistener) {
        mAdBackScreenListener = adbackscreenlistener;
        if (admob_interstitial != null && AdConstant.adShown % 2 == 0) {
            try {
                admob_interstitial.show(activity);
            } catch (Exception e) {
                BackScreen();
            }
            // adCount counts shows against adLimit, while adShown drives the every-other-call
            // rule.
            AdConstant.adCount++;
            AdConstant.adShown++;
            return;
        }
        // No ad was shown, so the parity counter still moves and the listener runs immediately
        // through BackScreen.
        AdConstant.adShown++;
        BackScreen();
    }
    /**
     * Order matters: mainContext must exist before LoadAd, SetTab finds bmb and boomicon that
     * initFab uses, and Init creates datalist and finds the views that SetRecycler and the
     * LongOperation need, so getTimeLineData comes last.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        mainContext = getApplicationContext();

        db = new DemoDB(this);
        ref = this;
        methodRequiresNotificationPermission();

        LoadAd();
        SetToolbar();

        SetTab();
        initFab();

        ForFirstTime = true;
        Init();
        SetRecycler();
        getTimeLineData();
    }

    private void initFab() {

        // Adds three buttons; the index passed to the click listener picks the screen: 0 project
        // list, 1 report, 2 app settings.
        for (int i = 0; i < 3; i++) {
            BoomButtonBuilder builder = FabBuilderManager.getTextInsideCircleButtonBuilder(this)
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            switch (index) {
                                case 0:
                                    Intent allprojects = new Intent(HomeActivity.this, AllProjects.class);
                                    allprojects.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Project list is opened for a result; when the result carries
                                    // data, its ProjectId, StartDate and TaskId extras, each 0 if
                                    // absent, are passed to start.
                                    activityLauncher.launch(allprojects, result -> {
                                        Intent data = result.getData();
                                        if (data != null) {
                                            start(data.getLongExtra("ProjectId", 0), data.getLongExtra("StartDate", 0), data.getLongExtra("TaskId", 0));
                                        }
                                    });
                                    break;
                                case 1:
                                    Intent report_activity = new Intent(HomeActivity.this, ReportActivity.class);
                                    report_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(report_activity);
                                    break;
                                case 2:
                                    Intent AppSetting = new Intent(HomeActivity.this, AppSettingActivity.class);
                                    AppSetting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(AppSetting);
                                    break;
                            }
                        }

                    });
            bmb.addBuilder(builder);

            bmb.setOnBoomListener(new OnBoomListener() {
                @Override
                public void onClicked(int index, BoomButton boomButton) {

                }

                @Override
                public void onBackgroundClick() {

                }

                @Override
                public void onBoomWillHide() {
                    // The empty-state layout is hidden while the menu opens, so hiding the menu
                    // recomputes it from the adapter count.
                    manageview();
                }

                @Override
                public void onBoomDidHide() {
                    boomicon.setImageResource(R.drawable.menu);
                }

                @Override
                public void onBoomWillShow() {
                    // Keeps the empty-state text from showing behind the open menu.
                    if (no_data_layout.getVisibility() == View.VISIBLE) {
                        no_data_layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onBoomDidShow() {
                    boomicon.setImageResource(R.drawable.close);
                }

            });
        }
    }

    /**
     * Also finds bmb and boomicon, which initFab reads, so this must run before initFab.
     */
    private void SetTab() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        bmb = findViewById(R.id.bmb);
        boomicon = findViewById(R.id.boomicon);

        // The tab bar is linked before setupViewPager gives the pager its adapter and adds the
        // three tabs.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
    }

    private void SetToolbar() {

        toolbar = findViewById(R.id.toobars);
        toolbar.setTitle(getResources().getString(R.string.time_tracker));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Fragments are added in the order Timeline, Reports, Settings, and the three addTab calls
     * follow the same order with localized titles.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFrag(new TimelineFragment(), "Timeline");
        viewPagerAdapter.addFrag(new ReportFragment(), "Reports");
        viewPagerAdapter.addFrag(new SettingsFragment(), "Settings");
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.timeline)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.report)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.setting)));

        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to return the superclass result.
        switch (item.getItemId()) {
            case R.id.share:
                shareapp();
                break;
            case R.id.rateus:
                Constant.showDialog(this);
                break;
            case R.id.privarcypolicy:
                uriparse(Constant.PRIVACY_POLICY_URL);
                break;
            case R.id.termsofService:
                uriparse(Constant.TERMS_OF_SERVICE_URL);
                break;
            case R.id.calendar:
                gotoCalenderView();
                break;

            case R.id.proVersion:
                startActivity(new Intent(this, InAppPurchaseActivity.class));
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void gotoCalenderView() {
        Intent calendar = new Intent(this, CalenderActivity.class);
        calendar.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(calendar);
    }

    /**
     * The shared text ends with a store link built from this app's package name; a failure to
     * start the chooser is only logged.
     */
    public void shareapp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MyHours : Track Your Hours, Time Management");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "MyHours : Track Your Hours, Time Management \nBest way to track your activities, Time management for Project, Task, Hours\n- MyHours is designed to keep you focused in project/tasks and free of distractions\n- Improve your time management\n- Smart way to track your productive hours \n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * Opens the URL in a separate task without history, and shows a toast when no installed app
     * can handle it.
     */
    public void uriparse(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No suitable app found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Registered while the activity is being constructed, before onCreate runs.
     */
    private BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    /**
     * Map from a date string to that date's total, reassigned by each LongOperation on the io
     * thread.
     */
    LinkedHashMap<String, Long> getDateWiseTotal = new LinkedHashMap<>();

    /**
     * The first back press ever shows the rating dialog, stores that it was shown and stays on
     * screen. After that, if the rating action is not yet stored and isRated was set by a start or
     * stop click, the action dialog shows; otherwise the activity finishes. isRated is cleared
     * each time a dialog shows.
     */
    public void onBackPressed() {
        if (!AppPreference.IsRateUS(this)) {
            SplashScreen.isRated = false;
            Constant.showDialog(this);
            AppPreference.setIsRateUS(this, true);
            return;
        }
        if (!AppPreference.IsRateUSAction(this) && SplashScreen.isRated) {
            SplashScreen.isRated = false;
            Constant.showDialogAction(this);
        } else {
            finish();
        }
    }

    /**
     * Besides finding views, this starts the native ad load and creates the empty datalist that
     * SetRecycler hands to the adapter.
     */
    private void Init() {

        total_timer = findViewById(R.id.total_timer);
        project_name = findViewById(R.id.project_name);
        task_name = findViewById(R.id.task_name);
        stop = findViewById(R.id.stop);
        task_layout = findViewById(R.id.task_layout);
        no_data_layout = findViewById(R.id.no_data_layout);
        is_done = findViewById(R.id.is_done);
        start_project = findViewById(R.id.start_project);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progressbar);

        cardAdView = findViewById(R.id.cardAdView);
        shimmerView = findViewById(R.id.shimmerView);
        flAdPlaceHolder = findViewById(R.id.flAdPlaceHolder);

        refreshAd();
        datalist = new ArrayList<>();

        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SplashScreen.isRated = true;
                // A span is saved only if a Timer exists and has ticked once, since the first tick
                // sets Is_Timer_Running; the list reloads in every case.
                if (timer != null) {
                    if (Is_Timer_Running) {
                        timer.cancel();
                        endTime = Constant.getNewTime();
                        getRange(startdate, endTime);
                        if (start_project.getVisibility() == View.VISIBLE) {
                            start_project.setVisibility(View.GONE);
                        }
                    }
                }

                getTimeLineData();
            }

        });
    }

    /**
     * End time of the span last closed with the stop button.
     */
    long endTime = 0;

    /**
     * Building a LongOperation starts the load; no reference is kept because the subscription
     * lives in disposable.
     */
    public void getTimeLineData() {
        new LongOperation();
    }

    /**
     * Only the first running project is used. It fills the panel, sets startdate, projectid and
     * taskid, and replaces any Timer with a new one so that only one ticks.
     */
    private void CheckForStartProject() {
        running_projectlist = new ArrayList<>();
        running_projectlist.clear();

        running_projectlist.addAll(db.getAllRunningProject());

        if (running_projectlist.size() == 0) {
            start_project.setVisibility(View.GONE);
        } else {

            project_name.setText(running_projectlist.get(0).getProjectname());
            task_name.setText(running_projectlist.get(0).getTaskname());

            // Shows an initial value at once; the timer's first tick, with delay 0, replaces it
            // with diff plus difference.
            total_timer.setText(Constant.getFormatedTime(Constant.getNewTime() - running_projectlist.get(0).getStarttime()));

            start_project.setVisibility(View.VISIBLE);
            startdate = running_projectlist.get(0).getStarttime();
            projectid = running_projectlist.get(0).getPid();
            start_project.setCardBackgroundColor(Constant.getColorCode(this, db.getProjectColor(projectid)));
            taskid = running_projectlist.get(0).getTid();
            // A task id of -1 or a task with no name hides the task row.
            if (taskid != -1) {
                ModelProjectDetal taskDetail = db.getTasktnameAndStatus(taskid);
                task_name.setText(taskDetail.getTaskname());
                if (taskDetail.getTaskname() == null) {
                    task_layout.setVisibility(View.GONE);
                } else {
                    // Any nonzero is_done value shows the checked icon.
                    if (taskDetail.getIs_done() != 0) {
                        is_done.setImageResource(R.drawable.checked);
                    } else {
                        is_done.setImageResource(R.drawable.un_checked);
                    }
                    task_layout.setVisibility(View.VISIBLE);
                }


            } else {
                task_layout.setVisibility(View.GONE);
            }
            if (timer != null) {
                timer.cancel();
            }

            timer = new Timer();


            difference = db.getDiffTimeOfProject(running_projectlist.get(0).getPid(), running_projectlist.get(0).getTid());

            // Ticks every 1000 ms on the Timer's own thread; timer posts the view update to the UI
            // thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timer();
                }
            }, 0, 1000);
        }

    }


    /**
     * The adapter wraps datalist: a row click opens ProjectDetails for that project and task, a
     * start click records the ids and calls start, and a task click writes a status.
     */
    private void SetRecycler() {


        adapter = new ProjectsAdapter(HomeActivity.this, datalist, new RecyclerItemClickForTask() {
            @Override
            public void onClick(long c_pid, long Taskid) {
                Intent i = new Intent(HomeActivity.this, ProjectDetails.class);
                i.putExtra(Constant.PASSPID, c_pid);
                i.putExtra(Constant.PASSTID, Taskid);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

            @Override
            public void onStartClick(long pd_id, long start_date, long task_id) {
                SplashScreen.isRated = true;
                projectid = pd_id;
                startdate = start_date;
                taskid = task_id;
                start(pd_id, startdate, task_id);
            }

            @Override
            public void onClickForTaskNameUpdate(int position) {
                // Maps the row's is_done to the value written: 0 is written as 0 and any other
                // value as 1, then only that row is redrawn.
                if (datalist.get(position).getIs_done() == 0) {
                    task_is_done_check = false;
                } else {
                    task_is_done_check = true;
                }
                if (task_is_done_check) {
                    db.updateTaskStatus(datalist.get(position).getTid(), 1);
                } else {
                    db.updateTaskStatus(datalist.get(position).getTid(), 0);
                }
                adapter.notifyItemChanged(position);
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(HomeActivity.this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        // datalist is still empty here, so the empty-state layout usually shows until the first
        // load ends and manageview runs.
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            no_data_layout.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.GONE);
        }
    }

    /**
     * getRange writes records under this id, so it must hold the running project's id whenever
     * getRange is called.
     */
    long projectid = -1;


    /**
     * projectid and taskid are set to the running ones before getRange because getRange reads
     * those fields, then switched to the new project. Only when updateProductNewAtStart reports
     * more than 0 rows are the Timer, list and panel refreshed.
     */
    private void start(long pd_id, long start_date, long task_id) {
        // Stop the project that is still running before starting the new one
        running_projectlist.clear();
        running_projectlist.addAll(db.getAllRunningProject());
        if (running_projectlist.size() != 0) {
            // Relies on running_projectlist already existing; CheckForStartProject in onResume
            // creates it.
            projectid = running_projectlist.get(0).getPid();
            taskid = running_projectlist.get(0).getTid();

            getRange(running_projectlist.get(0).getStarttime(), Constant.getNewTime());

            db.updateAlLProductNewAtStart();
        }

        projectid = pd_id;
        taskid = task_id;
        if (db.updateProductNewAtStart(pd_id, task_id, start_date, 1) > 0) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            difference = db.getDiffTimeOfProject(pd_id, task_id);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timer();
                }
            }, 0, 1000);

            getTimeLineData();

            start_project.setVisibility(View.VISIBLE);
            start_project.setCardBackgroundColor(Constant.getColorCode(this, db.getProjectColor(projectid)));
            project_name.setText(db.getProjectname(pd_id));
            if (start_project.getVisibility() == View.VISIBLE && no_data_layout.getVisibility() == View.VISIBLE) {
                no_data_layout.setVisibility(View.GONE);
            }


            // Here 0 means no task; white icons suit the project-coloured panel.
            if (task_id == 0) {
                task_layout.setVisibility(View.GONE);
            } else {

                ModelProjectDetal modelPD = db.getTasktnameAndStatus(task_id);

                task_name.setText(modelPD.getTaskname());

                if (modelPD.getIs_done() != 0) {
                    is_done.setImageResource(R.drawable.checked_white);
                } else {
                    is_done.setImageResource(R.drawable.unchecked_white);
                }
                task_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Lists every project in a bottom sheet; a row opens its details, and starting from the sheet
     * always uses task 0.
     */
    private void ShowProjectlistIntoBottomsheet() {
        final View view = getLayoutInflater().inflate(R.layout.bottomsheet_dialog, null);
        mBottomSheetDialog = new BottomSheetDialog(HomeActivity.this,
                R.style.CustomBottomSheetDialogTheme);

        mBottomSheetDialog.setContentView(view);
        if (mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        mBottomSheetDialog.show();
        TextView add_project_name = view.findViewById(R.id.addprojects);
        ImageView cross = view.findViewById(R.id.cross);
        RecyclerView recyclerview_botttom = view.findViewById(R.id.recyclerview_botttom);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        add_project_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        main_projectlist = db.getAllProjectsList();
        adapter_bottom = new ProjectsbottomAdapter(HomeActivity.this, main_projectlist, new RecyclerItemClick() {
            @Override
            public void onClick(long c_pid, long Taskid) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }

                Intent i = new Intent(HomeActivity.this, ProjectDetails.class);
                i.putExtra(Constant.PASSPID, c_pid);
                i.putExtra(Constant.PASSTID, Taskid);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

            @Override
            public void onStartClick(long pd_id, long start_date, long task_id) {
                SplashScreen.isRated = true;

                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
                projectid = pd_id;
                startdate = start_date;
                taskid = 0;
                start(pd_id, startdate, 0);
            }
        });
        recyclerview_botttom.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(HomeActivity.this);
        recyclerview_botttom.setLayoutManager(lm);
        recyclerview_botttom.setAdapter(adapter_bottom);

    }

    /**
     * Set true by the first tick and never reset in this class; the stop button checks it.
     */
    boolean Is_Timer_Running = false;

    /**
     * Called from the Timer thread, so view work is posted to the UI thread. Example: startdate
     * 10:00:00, new time 10:05:00 and difference 3,600,000 give 300,000 plus 3,600,000 = 3,900,000
     * ms to format.
     */
    public void timer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Is_Timer_Running = true;
                diff = Constant.getNewTime() - startdate;
                total_timer.setText(Constant.getFormatedTime(diff + difference));
            }
        });
    }

    /**
     * Saves the span from 'from' to 'to' for the current projectid and taskid, and each successful
     * insert clears the project's running flag. Example: 22:00 Monday to 01:30 Tuesday gives
     * different midnights, so the loop saves 22:00 to 23:59:59 Monday, then 00:00 to 01:30
     * Tuesday, then ends when start reaches Wednesday.
     */
    public void getRange(final long from, final long to) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(from);
        // Both ends are cut to midnight only to compare their days.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.MILLISECOND, 0);

        // Same day: store one entry; otherwise store one entry per day
        if (start.getTimeInMillis() == end.getTimeInMillis()) {
            if(db.AddProductDetail(projectid, taskid, from, to) > 0){
                db.updateProductIsRunning(projectid, 0);
                // Only the same-day path notifies the adapter; callers reload the list afterwards.
                adapter.notifyDataSetChanged();
            }
        } else {
            Calendar nextDay = Calendar.getInstance();
            // Restores the exact times after the midnight truncation above.
            start.setTimeInMillis(from);
            end.setTimeInMillis(to);
            // Runs once per calendar day touched; it stops when start passes 'to'.
            while (start.getTimeInMillis() <= end.getTimeInMillis()) {
                // End of the current day
                nextDay.setTimeInMillis(start.getTimeInMillis());
                nextDay.set(Calendar.HOUR_OF_DAY, 23);
                nextDay.set(Calendar.MINUTE, 59);
                nextDay.set(Calendar.SECOND, 59);

                // Full day when the day's 23:59:59 is not after 'to', otherwise the last, partial
                // day.
                if (nextDay.getTimeInMillis() <= end.getTimeInMillis()) {

                    if (db.AddProductDetail(projectid, taskid, start.getTimeInMillis(), nextDay.getTimeInMillis()) > 0) {
                        db.updateProductIsRunning(projectid, 0);
                    }

                } else {
                    if (db.AddProductDetail(projectid, taskid, start.getTimeInMillis(), end.getTimeInMillis()) > 0) {
                        db.updateProductIsRunning(projectid, 0);
                    }
                }
                // Moves start to the next midnight so the following pass begins a new day.
                start.add(Calendar.DATE, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.MILLISECOND, 0);

            }
        }
    }


    /**
     * Shows the empty-state layout only when the adapter has no rows.
     */
    private void manageview() {
        if (adapter.getItemCount() == 0) {
            no_data_layout.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.GONE);
        }
    }

    /**
     * CheckForStartProject runs on every resume, rebuilding the panel and Timer and creating
     * running_projectlist, which start needs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (IsRefresshNeeded) {
            getTimeLineData();
            manageview();
            IsRefresshNeeded = false;
        }

        CheckForStartProject();
    }

    /**
     * Constructing it starts the load; the progress bar shows at once and hides only when the
     * result arrives.
     */
    private class LongOperation {
        public LongOperation() {
            progressBar.setVisibility(View.VISIBLE);
            // The records are read into a new list on the io thread. The shown list is replaced,
            // and the adapter told, only in the subscriber on the main thread, so overlapping
            // reloads each leave one copy.
            disposable.add(Observable.fromCallable(() -> {
                getDateWiseTotal = DemoDB.getInstance(HomeActivity.this).getTotalDuration();
                ArrayList<ModelProjectDetal> loaded = DemoDB.getInstance(HomeActivity.this).getAllTimelineProjectsList();
                // Each record gets the total for the date of its end time, formatted with
                // DATE_FORMAT_STANDARD, or 0 when that date has no entry in the map.
                for (int i = 0; i < loaded.size(); i++) {

                    if (getDateWiseTotal.containsKey(Constant.getStandardDate(loaded.get(i).getEndtime(), Constant.DATE_FORMAT_STANDARD))) {
                        loaded.get(i).setTotalDuration(getDateWiseTotal.get(Constant.getStandardDate(loaded.get(i).getEndtime(), Constant.DATE_FORMAT_STANDARD)));
                    } else {
                        loaded.get(i).setTotalDuration(0);
                    }
                }
                return loaded;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        datalist.clear();
                        datalist.addAll(result);
                        progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        manageview();
                    }));
        }
    }

    boolean task_is_done_check = false;

    /**
     * Ad-free users get the card hidden. Otherwise one native ad is loaded with video starting
     * muted; a failed load hides the card.
     */
    private void refreshAd() {
        try {
            if (AppPreference.getIsAdfree()) {
                cardAdView.setVisibility(View.GONE);
                return;
            }
            AdLoader.Builder builder = new AdLoader.Builder(this, AdConstant.AD_Native);

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // An ad that arrives after destruction is freed at once; otherwise the
                    // previous ad is freed before being replaced, so only one is held.
                    if (isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    if (HomeActivity.this.nativeAd != null) {
                        HomeActivity.this.nativeAd.destroy();
                    }
                    HomeActivity.this.nativeAd = nativeAd;
                    setNativeLayout();

                }
            });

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
                    cardAdView.setVisibility(View.GONE);
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the medium ad layout, fills it through populateMedium, replaces whatever the
     * placeholder held and hides the shimmer.
     */
    private void setNativeLayout() {

        if (nativeAd != null) {
            try {
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_admob_native_medium, null);

                AdConstant.populateMedium(nativeAd, adView);

                flAdPlaceHolder.removeAllViews();
                flAdPlaceHolder.addView(adView);
                shimmerView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    private void methodRequiresNotificationPermission() {
        // Only API 33 and later need POST_NOTIFICATIONS at runtime; on older versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] perms = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            if (EasyPermissions.hasPermissions(this, perms)) {
                return;
            }
            EasyPermissions.requestPermissions(this, getString(R.string.notification_permission), RC_NOTIFICATION, perms);
        }
    }
    /**
     * Passes results to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultPermission(requestCode, permissions, grantResults);
    }

    public void ResultPermission(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_NOTIFICATION) {
            Log.d(TAG, "onPermissionsGranted: Permission Granted");

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After a permanent denial only the system settings screen can grant it, so the settings
        // dialog is shown; other denials do nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad, the running panel's timer and the pending loads of this
        // activity; a new instance starts its own on resume.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        disposable.dispose();
        super.onDestroy();
    }
}
