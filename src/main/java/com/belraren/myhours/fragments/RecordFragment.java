/*
 * Tracks time for a single project: a start/stop card records a running session in the database
 * and drives a one-second elapsed-time display, a list shows the project's stored records, and a
 * dialog adds, edits or deletes a record. onCreateView must bind the views, create datalist and
 * the adapter, and only then read the running state, because that read inserts the live session as
 * a row at index 0 of datalist. primaryId, taskid and startTime are shared by the card, the timer,
 * the dialog and the database writes, so the dialog and each database sync overwrite them.
 * forAddDummydata keeps at most one live-session row in the list. When a session is stopped or a
 * record is saved or deleted, the host activity's change flag is raised and the list reloads from
 * the database off the main thread.
 */
package com.belraren.myhours.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.R;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.ProjectDetails;
import com.belraren.myhours.adapters.ProjectsDetailAdapter;
import com.belraren.myhours.adapters.TaskbottomAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.interfaces.NewRecyclerItemClickForTask;
import com.belraren.myhours.interfaces.RecyclerItemClickForPassingModel;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.Constant;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Dialog buttons all route through onClick here. The two picker callbacks below stay empty because
 * every picker is given its own listener after it is created.
 */
public class RecordFragment extends Fragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    View fragmentView;
    RecyclerView recyclerView;
    ProjectsDetailAdapter adapter;
    /**
     * Filled from getAllRunningProject. Only the first row is ever read, as the session to stop or
     * to show.
     */
    ArrayList<ModelProjectDetal> running_projectlist;
    DemoDB db;
    TextView project_name, task_name, start, total_timer, new_record, archived, task_name_sticky, date, timer_start, timer_end, total_time, save, cross, cancel;
    /**
     * Holds the list-load subscriptions so that onDestroy can cancel them together.
     */
    public CompositeDisposable disposable = new CompositeDisposable();


    /**
     * modelProjectDetal is the task picked in the task dialog. modelProjectDetal1 is the
     * live-session row put at the top of the list, with end time 0.
     */
    ModelProjectDetal modelProjectDetal, modelProjectDetal1;
    LinearLayout time_layout, Task_running_layout, tracking, task_layout, task_layout_sticky, timer_layout, no_data_layout;
    CardView new_record_layout, start_project_layout, project_layout;
    ImageView is_done, play, stop, add_task, clear, minus_timer, plus_timer, minus_date, plus_date, minus_timer_start, plus_timer_start, minus_timer_end, plus_timer_end, set_time;

    /**
     * Milliseconds from getDiffTimeOfProject, added to the live elapsed time in every tick.
     */
    long difference;
    Timer timer;
    /**
     * Becomes true only when the first tick runs on the main thread. It becomes false again when a
     * stop is stored or the database reports the project as not running.
     */
    boolean Is_Timer_Running = false;
    long startTime = 0;
    /**
     * A taskid of 0 means the session or record has no task. The dialog and CheckForStartProject
     * both overwrite these ids.
     */
    long endTime = 0, primaryId = 0, taskid = 0;
    String ProjectName = " ";
    String TaskName = " ";

    long diff;
    /**
     * A nonzero value shows the checked icon for the running task.
     */
    int TASK_IS_DONE = 0;
    private static final String TAG = "Project_detail";

    private TimePickerDialog tpd;
    private DatePickerDialog dpd;
    private int mSec, mDay, mMonth, mYear, mHour, mMinute;
    ProgressBar progressBar;
    AlertDialog.Builder builder;
    AlertDialog dialog;

    /**
     * Duration, in milliseconds, of the record being edited in the dialog. It is derived as end
     * minus start.
     */
    long total_changes = 0;
    /**
     * startCalender and endCalander hold the dialog's record times. SaveRecord reads them
     * directly, not the texts.
     */
    Calendar startCalender, endCalander, totalHourCalander;
    /**
     * checkforUpdatedata is true when the dialog edits a tapped row and false when it adds a new
     * record.
     */
    boolean set_time_boolean = false, checkforUpdatedata = false;
    /**
     * positionfortask indexes main_tasklist. A value of -1 means no task row has been tapped.
     */
    int position = -1, positionfortask = -1;

    ArrayList<ModelProjectDetal> main_tasklist;
    TaskbottomAdapter adapter_task;
    /**
     * Static handle to the most recently created instance. It is set in onCreateView.
     */
    public static RecordFragment ref;
    /**
     * The list row tapped for editing. The edit dialog reads its times, ids and task name.
     */
    ModelProjectDetal modelFromIntent;
    public ArrayList<ModelProjectDetal> datalist;
    int taskid_sticky = -1;
    /**
     * Stays false until the view exists. It lets setUserVisibleHint ignore calls that arrive
     * before the views are bound.
     */
    public boolean ForFirstTime = false;
    /**
     * Name of the running task. It is used as the task label of the live-session row.
     */
    String taskname = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first, because every later step looks up views inside
        // fragmentView.
        fragmentView = inflater.inflate(R.layout.fragment_records, container, false);
        ForFirstTime = true;
        db = new DemoDB(getActivity());
        ref = RecordFragment.this;

        // Order matters. ManageView sees the defaults here, so the not-running look is shown
        // first. SetRecyclerview creates datalist and the adapter that CheckForThisIsRunning needs
        // before it can insert the live row.
        InIt();
        ManageView();
        SetRecyclerview();
        CheckForThisIsRunning();
        return fragmentView;
    }

    /**
     * Running state of primaryId as reported by the database. A value of 0 means not running.
     */
    int this_is_runnin = 0;

    /**
     * Brings the card, the elapsed-time layouts and the live row in line with the database. When
     * the project is running, CheckForStartProject reloads the session and restarts the ticks.
     */
    private void CheckForThisIsRunning() {
        this_is_runnin = DemoDB.getInstance(getActivity()).getPerticularProjectRunning(primaryId);
        if (this_is_runnin == 0) {
            // Stopped elsewhere (e.g. its running task deleted): the next card tap must start,
            // without the task it ran with.
            Is_Timer_Running = false;
            taskid = 0;
            if (tracking.getVisibility() == View.VISIBLE) {
                tracking.setVisibility(View.GONE);
            }
            if (time_layout.getVisibility() == View.VISIBLE) {
                time_layout.setVisibility(View.GONE);
            }

            if (task_layout.getVisibility() == View.VISIBLE) {
                task_layout.setVisibility(View.GONE);
            }
            // The card is reset only when it still shows the stop label, so a card that already
            // shows start is left untouched.
            if (start.getText().toString().equals(getResources().getString(R.string.stop_project))) {
                start.setText(getResources().getString(R.string.start_project));
                start.setTextColor(getResources().getColor(R.color.text_title));
                setIconOfTimer(true);
                start_project_layout.setCardBackgroundColor(getResources().getColor(R.color.white));
            }
        } else {
            // Running: the layouts are shown first, then CheckForStartProject fills them from the
            // running row.
            if (tracking.getVisibility() == View.GONE) {
                tracking.setVisibility(View.VISIBLE);
            }
            if (time_layout.getVisibility() == View.GONE) {
                time_layout.setVisibility(View.VISIBLE);
            }
            if (task_layout.getVisibility() == View.GONE) {
                task_layout.setVisibility(View.VISIBLE);
            }
            CheckForStartProject();
        }
    }

    /**
     * isready true shows the play icon, meaning a tap will start. false shows the stop icon.
     */
    void setIconOfTimer(boolean isready) {
        if (isready) {
            play.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
        } else {
            play.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the pager as this page is shown or hidden. Calls that arrive before onCreateView
     * are skipped through ForFirstTime.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.ForFirstTime) {
            if (isVisibleToUser) {
                // The host sets isRecordChange after records change, so the list is reloaded only
                // when it is stale.
                if (((ProjectDetails) getActivity()).isRecordChange) {
                    FillDataIntoRecyclerview();
                    forAddDummydata = false;
                }
                CheckForThisIsRunning();
            } else {
                // Hiding the page stops the ticks. Showing it again restarts them through
                // CheckForThisIsRunning and CheckForStartProject.
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * Binds the card views, takes the project id from the host activity, and installs the
     * listeners for the start/stop card and the new-record card. The host must be a
     * ProjectDetails, since it is cast without a check.
     */
    private void InIt() {
        //init for views:
        recyclerView = fragmentView.findViewById(R.id.recyclerview);
        start = fragmentView.findViewById(R.id.start);
        tracking = fragmentView.findViewById(R.id.tracking);
        total_timer = fragmentView.findViewById(R.id.total_timer);
        project_name = fragmentView.findViewById(R.id.project_name);
        task_name = fragmentView.findViewById(R.id.task_name);
        new_record = fragmentView.findViewById(R.id.new_record);
        archived = fragmentView.findViewById(R.id.archived);
        time_layout = fragmentView.findViewById(R.id.time_layout);
        new_record_layout = fragmentView.findViewById(R.id.new_record_layout);
        start_project_layout = fragmentView.findViewById(R.id.start_project_layout);
        Task_running_layout = fragmentView.findViewById(R.id.Task_running_layout);
        task_layout = fragmentView.findViewById(R.id.task_layout);
        is_done = fragmentView.findViewById(R.id.is_done);
        play = fragmentView.findViewById(R.id.play);
        stop = fragmentView.findViewById(R.id.stop);
        no_data_layout = fragmentView.findViewById(R.id.no_data_layout);
        project_layout = fragmentView.findViewById(R.id.project_layout);
        progressBar = fragmentView.findViewById(R.id.progressbar);

        is_task_changed = false;
        // The archived label is always hidden on this screen.
        archived.setVisibility(View.GONE);

        running_projectlist = new ArrayList<>();
        // If the host has no project id (0), the name, colour and project-card click are not set
        // up, and primaryId stays 0.
        if (((ProjectDetails) getActivity()).primaryId != 0) {
            primaryId = ((ProjectDetails) getActivity()).primaryId;
            taskid = 0;
            ProjectName = db.getProjectname(primaryId);
            project_name.setText(ProjectName);
            // The card colour is resolved through Constant.getColorCode from the colour stored for
            // the project.
            project_layout.setCardBackgroundColor(Constant.getColorCode(getActivity(), db.getProjectColor(primaryId)));

            project_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ProjectDetails) getActivity()).CallDailogForUpdateProject();
                }
            });
        }

        // Toggles on Is_Timer_Running. A start persists the running session and begins ticking. A
        // stop stores the session through getRange and resets the card.
        start_project_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Is_Timer_Running) {
                    // A java.util.Timer cannot be scheduled again once cancelled, so start()
                    // always creates a new one. Cancelling here keeps the old one from ticking
                    // alongside it.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The stop branch takes its end time from Constant.getNewTime too, so getRange
                    // gets both ends of the session from the same source.
                    startTime = Constant.getNewTime();
                    start(primaryId, startTime, taskid);
                    start.setText(getResources().getString(R.string.stop_project));
                    setIconOfTimer(false);
                    time_layout.setVisibility(View.VISIBLE);
                    Task_running_layout.setVisibility(View.VISIBLE);
                    start_project_layout.setCardBackgroundColor(getResources().getColor(R.color.orange));
                    start.setTextColor(getResources().getColor(R.color.white));
                    task_layout.setVisibility(View.VISIBLE);
                    tracking.setVisibility(View.VISIBLE);

                    // The task label and done icon are shown only when a task is attached.
                    // TASK_IS_DONE comes from the last CheckForStartProject.
                    if (taskid != 0) {
                        task_name.setText(db.getTasktname(taskid));
                        task_name.setVisibility(View.VISIBLE);
                        if (TASK_IS_DONE != 0) {
                            is_done.setImageResource(R.drawable.checked);
                        } else {
                            is_done.setImageResource(R.drawable.un_checked);
                        }
                    } else {
                        task_layout.setVisibility(View.GONE);
                    }

                    // Adds the live-session row at index 0 unless one is already there. Example:
                    // start, stop, then start again: the stop cleared the flag, so a new row is
                    // added.
                    if (!forAddDummydata) {
                        modelProjectDetal1 = new ModelProjectDetal();
                        modelProjectDetal1.setStarttime(startTime);
                        modelProjectDetal1.setEndtime(0);
                        if (taskid != 0)
                            modelProjectDetal1.setTaskname(taskname);
                        else
                            modelProjectDetal1.setTaskname("");
                        datalist.add(0, modelProjectDetal1);
                        adapter.notifyDataSetChanged();
                        forAddDummydata = true;
                    }
                    // The new row may be the first in the list, so the empty-state view is checked
                    // again.
                    CheckDataIntoReclerview();
                } else {
                    // A stop needs both a timer and a running flag. The ticks are cancelled before
                    // the end time is taken, so the display freezes at the stop.
                    if (timer != null && Is_Timer_Running) {
                        timer.cancel();
                        endTime = Constant.getNewTime();
                        // getRange returns the id of the last stored record. The card goes back to
                        // its start look only when that id is positive.
                        if (getRange(startTime, endTime) > 0) {
                            start.setText(getResources().getString(R.string.start_project));
                            start.setTextColor(getResources().getColor(R.color.text_title));
                            setIconOfTimer(true);
                            start_project_layout.setCardBackgroundColor(getResources().getColor(R.color.white));
                            time_layout.setVisibility(View.GONE);
                            tracking.setVisibility(View.GONE);
                            task_name.setVisibility(View.GONE);
                            is_done.setVisibility(View.GONE);
                            Is_Timer_Running = false;
                            forAddDummydata = false;
                            taskid = 0;
                            ((ProjectDetails) getActivity()).setFlagforChange();
                            if (((ProjectDetails) getActivity()).isRecordChange) {
                                FillDataIntoRecyclerview();
                            }
                        }
                    }
                }
                // Every tap on the card marks the home screen for a refresh. HomeActivity.ref must
                // already be set.
                HomeActivity.ref.IsRefresshNeeded = true;
            }
        });

        // Opens the record dialog in add mode. Both mode flags are cleared before the dialog reads
        // them.
        new_record_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkforUpdatedata = false;
                set_time_boolean = false;
                CallBottomForAddRecord();
            }
        });

    }


    /**
     * Creating a LongOperation starts the asynchronous reload. No reference is kept, because its
     * subscription lives in disposable.
     */
    public void FillDataIntoRecyclerview() {
        new LongOperation();
    }

    /**
     * True while the live-session row sits at datalist index 0.
     */
    boolean forAddDummydata = false;

    /**
     * Only one session runs at a time. If the database reports a running row, its ids are copied
     * into the fields, because getRange stores records for this.primaryId and this.taskid. That
     * session is closed from its start time to now, and updateAlLProductNewAtStart is called. Only
     * then are the fields set to the project being started.
     */
    private void start(long primaryId, long startTime, long taskid) {
        running_projectlist.clear();
        running_projectlist.addAll(db.getAllRunningProject());
        if (running_projectlist.size() != 0) {
            this.primaryId = running_projectlist.get(0).getPid();
            this.taskid = running_projectlist.get(0).getTid();
            // The id returned for the closed session is not needed here.
            getRange(running_projectlist.get(0).getStarttime(), Constant.getNewTime());
            db.updateAlLProductNewAtStart();
        }
        this.primaryId = primaryId;
        this.taskid = taskid;
        // The timer is scheduled only when the update reports at least one changed row.
        if (db.updateProductNewAtStart(primaryId, taskid, startTime, 1) > 0) {

            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Read after the running state is stored, so that each tick adds it to the time
            // elapsed since startTime.
            difference = db.getDiffTimeOfProject(primaryId, taskid);
            //getting diff time of this product for plus it into here timer and use it
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timer();
                }
            }, 0, 1000);
        }
    }

    /**
     * Shows the empty view when the adapter has zero items, counting the live-session row.
     */
    public void CheckDataIntoReclerview() {
        if (adapter.getItemCount() == 0) {
            no_data_layout.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the card look from Is_Timer_Running and taskid as they stand in the fields. It reads
     * no database state, so callers that need the real state follow it with CheckForThisIsRunning.
     */
    private void ManageView() {
        if (Is_Timer_Running) {
            start.setText(getResources().getString(R.string.stop_project));
            setIconOfTimer(false);
            start_project_layout.setCardBackgroundColor(getResources().getColor(R.color.orange));
            time_layout.setVisibility(View.VISIBLE);
            Task_running_layout.setVisibility(View.VISIBLE);
            tracking.setVisibility(View.VISIBLE);
            if (taskid != 0) {
                task_layout.setVisibility(View.VISIBLE);
                if (TASK_IS_DONE != 0) {
                    is_done.setImageResource(R.drawable.checked);
                } else {
                    is_done.setImageResource(R.drawable.un_checked);
                }
            } else {
                task_layout.setVisibility(View.GONE);
            }
        } else {
            start.setText(getResources().getString(R.string.start_project));
            setIconOfTimer(true);
            start_project_layout.setCardBackgroundColor(getResources().getColor(R.color.white));
            time_layout.setVisibility(View.GONE);
            tracking.setVisibility(View.GONE);
            Task_running_layout.setVisibility(View.VISIBLE);

            if (taskid != 0) {
                task_layout.setVisibility(View.VISIBLE);
                task_name.setText(ProjectName);
                task_name.setVisibility(View.VISIBLE);

                if (TASK_IS_DONE != 0) {
                    is_done.setImageResource(R.drawable.checked);
                } else {
                    is_done.setImageResource(R.drawable.un_checked);
                }
            } else {
                task_layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads the running rows and mirrors the first one into startTime, primaryId, taskid, the
     * labels and the ticking display. With none, it resets the card to start.
     */
    private void CheckForStartProject() {
        running_projectlist = new ArrayList<>();
        running_projectlist.clear();
        running_projectlist.addAll(db.getAllRunningProject());
        if (running_projectlist.size() == 0) {
            time_layout.setVisibility(View.GONE);
            start.setText(getResources().getString(R.string.start_project));
            setIconOfTimer(true);
            start.setTextColor(getResources().getColor(R.color.text_title));
            start_project_layout.setCardBackgroundColor(getResources().getColor(R.color.white));
            if (task_name.getVisibility() == View.VISIBLE) {
                task_name.setVisibility(View.GONE);
            }
            if (is_done.getVisibility() == View.VISIBLE) {
                is_done.setVisibility(View.GONE);
            }

        } else {
            project_name.setText(running_projectlist.get(0).getProjectname());

            task_name.setText(running_projectlist.get(0).getTaskname());
            // This first text leaves out difference. The tick, scheduled with no delay, replaces
            // it with the full total shortly after.
            total_timer.setText(Constant.getFormatedTime(System.currentTimeMillis() - running_projectlist.get(0).getStarttime()));
            time_layout.setVisibility(View.VISIBLE);
            Task_running_layout.setVisibility(View.VISIBLE);
            startTime = running_projectlist.get(0).getStarttime();
            primaryId = running_projectlist.get(0).getPid();
            taskid = running_projectlist.get(0).getTid();

            taskname = db.getTasktname(taskid);

            // Any failure reading the task state counts as not done (0).
            try {
                TASK_IS_DONE = DemoDB.getInstance(getActivity()).getTasktType(taskid);
            } catch (Exception e) {
                TASK_IS_DONE = 0;
                e.printStackTrace();
            }
            tracking.setVisibility(View.VISIBLE);
            if (taskid != 0) {
                task_layout.setVisibility(View.VISIBLE);
                task_name.setText(taskname);
                task_name.setVisibility(View.VISIBLE);
                if (is_done.getVisibility() == View.GONE) {
                    is_done.setVisibility(View.VISIBLE);
                }

                if (TASK_IS_DONE != 0) {
                    is_done.setImageResource(R.drawable.checked);
                } else {
                    is_done.setImageResource(R.drawable.un_checked);
                }
            } else {
                task_layout.setVisibility(View.GONE);
            }
            start.setText(getResources().getString(R.string.stop_project));
            setIconOfTimer(false);
            start.setTextColor(getResources().getColor(R.color.white));
            start_project_layout.setCardBackgroundColor(getResources().getColor(R.color.orange));

            // Called on every show of the page and every sync, so the old Timer is cancelled
            // before a new one is made. Otherwise several would tick at once.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            difference = db.getDiffTimeOfProject(running_projectlist.get(0).getPid(), running_projectlist.get(0).getTid());
            //getting diff time of this product for plus it into here timer and use it
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timer();
                }
            }, 0, 1000);

            // The live row also records whether the task is done. Its end time of 0 sets it apart
            // from the stored rows.
            if (!forAddDummydata) {
                modelProjectDetal1 = new ModelProjectDetal();
                modelProjectDetal1.setStarttime(startTime);
                modelProjectDetal1.setEndtime(0);
                if (taskid != 0) {
                    modelProjectDetal1.setTaskname(taskname);
                } else {
                    modelProjectDetal1.setTaskname("");
                }

                if (TASK_IS_DONE == 0) {
                    modelProjectDetal1.setIs_done(0);
                } else {
                    modelProjectDetal1.setIs_done(1);
                }

                datalist.add(0, modelProjectDetal1);
                adapter.notifyDataSetChanged();
                forAddDummydata = true;
            }
        }

    }

    /**
     * Creates datalist and the adapter, and wires row taps to the edit dialog. datalist is a new
     * list each time this runs, so it must run before anything adds to it.
     */
    private void SetRecyclerview() {

        datalist = new ArrayList<>();//creating instance for list of project records
        adapter = new ProjectsDetailAdapter(getActivity(), datalist, new RecyclerItemClickForPassingModel() {
            @Override
            public void onClick(ModelProjectDetal model, int pos) {
                // The tapped row is kept for the dialog, and its id is kept in ID for a later
                // delete.
                position = pos;
                modelFromIntent = model;
                ID = model.getId();
                checkforUpdatedata = true;
                set_time_boolean = true;
                // While a session runs, index 0 holds the live row, which has no stored record to
                // edit. Taps on it are ignored.
                if (time_layout.getVisibility() == View.VISIBLE && pos == 0) {
                    //do nothing
                } else {

                    CallBottomForAddRecord();
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The first load happens only when the host reports changed records.
        if (((ProjectDetails) getActivity()).isRecordChange) {
            FillDataIntoRecyclerview();
        }
    }

    /**
     * Runs once per second from the Timer thread. After the fragment is detached getActivity
     * returns null, and the tick does nothing.
     */
    public void timer() {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Is_Timer_Running = true;
                    // Example: startTime at 10:00:00, now 10:01:30, difference 600000. That gives
                    // 90000 + 600000 = 690000 ms, which Constant.getFormatedTime turns into text.
                    diff = System.currentTimeMillis() - startTime;
                    total_timer.setText(Constant.getFormatedTime(diff + difference));
                }
            });


    }

    /**
     * Stores the session from startDate to endDate under primaryId and taskid, split at midnight.
     * Each successful insert clears the project's running flag, and the id of the last insert is
     * returned. If endDate falls on an earlier day than startDate, the loop never runs and 0 is
     * returned.
     */
    public long getRange(long startDate, long endDate) {
        Calendar fromDate = Calendar.getInstance();
        fromDate.setTimeInMillis(startDate);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.MILLISECOND, 0);//reset to start of day.

        Calendar toDate = Calendar.getInstance();
        toDate.setTimeInMillis(endDate);
        toDate.set(Calendar.HOUR_OF_DAY, 0);
        toDate.set(Calendar.SECOND, 0);
        toDate.set(Calendar.MINUTE, 0);
        toDate.set(Calendar.MILLISECOND, 0);//reset to start of day.

        long back = 0;
        // Both ends are set to midnight, so equal values mean the same calendar day and a single
        // record.
        if (fromDate.getTimeInMillis() == toDate.getTimeInMillis()) {
            long ok = db.AddProductDetail(primaryId, taskid, startDate, endDate);
            back = ok;
            if (ok > 0) {
                db.updateProductIsRunning(primaryId, 0);
            }
        } else {
            // range spans several days: store one record per day
            Calendar from = Calendar.getInstance();
            Calendar to = Calendar.getInstance();
            from.setTimeInMillis(startDate);
            to.setTimeInMillis(endDate);
            // Example: 22:00 Monday to 01:30 Tuesday. The first pass stores 22:00 to 23:59:59
            // Monday. from then moves to 00:00 Tuesday, where dayEnd is past the end, so 00:00 to
            // 01:30 is stored. The next from, Wednesday 00:00, ends the loop.
            while (from.getTimeInMillis() <= to.getTimeInMillis()) {
                Calendar dayEnd = Calendar.getInstance();
                dayEnd.setTimeInMillis(from.getTimeInMillis());
                dayEnd.set(Calendar.HOUR_OF_DAY, 23);
                dayEnd.set(Calendar.MINUTE, 59);
                dayEnd.set(Calendar.SECOND, 59);

                // Whole days before the last one end at 23:59:59. The final day ends at endDate
                // itself.
                if (dayEnd.getTimeInMillis() <=
                        to.getTimeInMillis()) {
                    long ok = db.AddProductDetail(primaryId, taskid, from.getTimeInMillis(), dayEnd.getTimeInMillis());
                    back = ok;
                    if (ok > 0) {
                        db.updateProductIsRunning(primaryId, 0);
                    }

                } else {
                    long ok = db.AddProductDetail(primaryId, taskid, from.getTimeInMillis(), to.getTimeInMillis());
                    back = ok;
                    if (ok > 0) {
                        db.updateProductIsRunning(primaryId, 0);
                    }
                }
                // From the second pass on, each piece starts at midnight.
                from.add(Calendar.DAY_OF_MONTH, 1);
                from.set(Calendar.HOUR_OF_DAY, 0);
                from.set(Calendar.SECOND, 0);
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.MILLISECOND, 0);
            }
        }
        return back;
    }

    /**
     * Builds and shows the record dialog, binds its views to this class's click handler, and seeds
     * startCalender and endCalander. In edit mode they come from the tapped row; in add mode they
     * both start at the same instant, giving zero duration.
     */
    private void CallBottomForAddRecord() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_add_new_record, null);
        alertDialog.setView(view);
        dialog = alertDialog.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The dialog puts the record's or the picked task's id into taskid, which the
                // start/stop card also uses: it goes back to the running task, or none.
                taskid = 0;
                // The task chosen in add mode is dropped, so the next dialog starts without a
                // task. CheckForThisIsRunning then restores taskid from the running row, if there
                // is one.
                task_for_addrecord = 0;
                CheckForThisIsRunning();
            }
        });
        dialog.show();
        minus_timer = view.findViewById(R.id.minus_timer);
        plus_timer = view.findViewById(R.id.plus_timer);
        minus_date = view.findViewById(R.id.minus_date);
        plus_date = view.findViewById(R.id.plus_date);
        add_task = view.findViewById(R.id.add_task);
        set_time = view.findViewById(R.id.set_time);
        total_time = view.findViewById(R.id.total_time);
        date = view.findViewById(R.id.date);
        timer_start = view.findViewById(R.id.timer_start);
        timer_end = view.findViewById(R.id.timer_end);
        task_name_sticky = view.findViewById(R.id.task_name);
        save = view.findViewById(R.id.save);
        minus_timer_start = view.findViewById(R.id.minus_timer_start);
        plus_timer_start = view.findViewById(R.id.plus_timer_start);
        minus_timer_end = view.findViewById(R.id.minus_timer_end);
        plus_timer_end = view.findViewById(R.id.plus_timer_end);
        clear = view.findViewById(R.id.clear);
        cross = view.findViewById(R.id.cross);
        cancel = view.findViewById(R.id.cancel);
        timer_layout = view.findViewById(R.id.timer_layout);
        task_layout_sticky = view.findViewById(R.id.task_layout);
        minus_timer.setOnClickListener(this);
        plus_timer.setOnClickListener(this);
        minus_date.setOnClickListener(this);
        plus_date.setOnClickListener(this);
        add_task.setOnClickListener(this);
        set_time.setOnClickListener(this);
        minus_timer_start.setOnClickListener(this);
        plus_timer_start.setOnClickListener(this);
        timer_start.setOnClickListener(this);
        timer_end.setOnClickListener(this);
        minus_timer_end.setOnClickListener(this);
        plus_timer_end.setOnClickListener(this);
        clear.setOnClickListener(this);
        date.setOnClickListener(this);
        save.setOnClickListener(this);
        total_time.setOnClickListener(this);
        // New calendars are made for each dialog, so changes made in an earlier dialog do not
        // carry over.
        startCalender = Calendar.getInstance();
        endCalander = Calendar.getInstance();
        totalHourCalander = Calendar.getInstance();
        // Both calendars and both time texts use this one instant, so an added record starts with
        // start equal to end.
        cureentmilli = System.currentTimeMillis();
        if (checkforUpdatedata) {
            startCalender.setTimeInMillis(modelFromIntent.getStarttime());
            endCalander.setTimeInMillis(modelFromIntent.getEndtime());
            cross.setVisibility(View.VISIBLE);
        } else {
            cross.setVisibility(View.GONE);
            startCalender.setTimeInMillis(cureentmilli);
            endCalander.setTimeInMillis(cureentmilli);
        }
        total_changes = endCalander.getTimeInMillis() - startCalender.getTimeInMillis();

        // Delete is offered only in edit mode. The record dialog is dismissed first, which runs
        // its dismiss listener, and then the confirmation opens for the id kept in ID.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkforUpdatedata) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    CallDailogForDelete();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        todays = Constant.getmillies(date.getText().toString());
        // Edit mode copies the row's project and task ids into the shared fields, so SaveRecord
        // writes the update back under them.
        if (checkforUpdatedata) {
            total_time.setText(Constant.getFormatedTime(modelFromIntent.getDefference()));
            timer_end.setText(Constant.getFromatedTimeForAddRecord(getActivity(), modelFromIntent.getEndtime()));
            timer_start.setText(Constant.getFromatedTimeForAddRecord(getActivity(), modelFromIntent.getStarttime()));
            date.setText(Constant.getFromatedDate(modelFromIntent.getStarttime()));
            primaryId = modelFromIntent.getPid();
            taskid = modelFromIntent.getTid();

            set_time_boolean = true;
            // A record with a task shows the task chip in place of the add-task button.
            if (taskid != 0) {
                add_task.setVisibility(View.GONE);
                task_layout_sticky.setVisibility(View.VISIBLE);
                task_name_sticky.setText(modelFromIntent.getTaskname());
            }
        } else {
            timer_end.setText(Constant.getFromatedTimeForAddRecord(getActivity(), cureentmilli));
            timer_start.setText(Constant.getFromatedTimeForAddRecord(getActivity(), cureentmilli));
            date.setText(Constant.getTodaysDate());
            todays = Constant.getmillies(date.getText().toString());
            total_time.setText(Constant.getFormatedTime(endCalander.getTimeInMillis() - startCalender.getTimeInMillis()));
        }

        // A transparent window lets the layout's own background shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Asks for confirmation, then deletes the record whose id was kept in ID when its row was
     * tapped. This dialog is a local that hides the field of the same name, so only the
     * confirmation is dismissed here.
     */
    private void CallDailogForDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView content = view.findViewById(R.id.content);
        TextView no = view.findViewById(R.id.no);
        TextView yes = view.findViewById(R.id.yes);
        content.setText(getResources().getString(R.string.delete_project_detail_data));
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The steps below run only when the delete reports at least one removed row.
                // Otherwise the confirmation stays open.
                long deleted = db.delete_PROJECTDETAIL(ID);
                if (deleted > 0) {
                    // Cleared so that, if the project is still running, the sync can put a live
                    // row back.
                    forAddDummydata = false;
                    CheckForThisIsRunning();
                    HomeActivity.ref.IsRefresshNeeded = true;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ((ProjectDetails) getActivity()).setFlagforChange();
                    if (((ProjectDetails) getActivity()).isRecordChange) {
                        FillDataIntoRecyclerview();
                    }
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each id below belongs to a view inside the record dialog, bound in CallBottomForAddRecord.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.minus_timer:
                //decrease time:
                DreaseTotalTime();
                break;

            case R.id.plus_timer:
                //increase time:
                InCreaseTotalTime();
                break;

            case R.id.minus_date:
                //decrease date:
                DecreaseDatebyOne();
                break;

            case R.id.plus_date:
                //increase date:
                InCreaseDatebyOne();
                break;

            case R.id.add_task:
                ShowDialogForTaskSelection();
                break;

            case R.id.set_time:
                //manage visibility
                ManageVisibility();
                break;

            case R.id.minus_timer_start:
                //decrease time period of start from total:
                MinusTimerStart();
                break;

            case R.id.plus_timer_start:
                //increase time period of start from total:
                PlusTimerStart();
                break;

            case R.id.timer_start:
                TimePicker(true);
                break;

            case R.id.timer_end:
                TimePicker(false);
                break;

            case R.id.minus_timer_end:
                //decrease time period of end from total:
                MinusTimerEnd();
                break;

            case R.id.plus_timer_end:
                //increase time period of end from total:
                PlusTimerEnd();
                break;

            case R.id.clear:
                ClearTask();
                break;

            case R.id.date:
                CallDatePicker();
                break;

            case R.id.save:
                SaveRecord();
                break;

            case R.id.total_time:
                CallTimerForHourPicker();
                break;
        }
    }

    /**
     * Lists the tasks of primaryId in a picker. Tapping one attaches it to the record being added
     * or edited and closes the picker.
     */
    private void ShowDialogForTaskSelection() {
        builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dailog_task_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayout no_data_layout = view.findViewById(R.id.no_data_layout);
        TextView cancel = view.findViewById(R.id.cancel);
        builder.setView(view);

        AlertDialog dialog = builder.create();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Kept in a field, because AddTaskIntoRecord looks the tapped task up by its position.
        main_tasklist = db.getAllTasksList(primaryId);
        adapter_task = new TaskbottomAdapter(getActivity(), main_tasklist, false, new NewRecyclerItemClickForTask() {
            @Override
            public void onClickForTaskNameUpdate(int pos) {

            }

            @Override
            public void onClick(int pos, long taskId) {
                positionfortask = pos;
                AddTaskIntoRecord();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onStartClick(long pid, long startTime, long tid, int position) {

            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter_task);
        adapter_task.notifyDataSetChanged();

        // Shows the picker's own empty view when the project has no tasks.
        if (adapter_task.getItemCount() == 0) {
            no_data_layout.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The task to store with an added record. Edit mode saves taskid instead. 0 means no task.
     */
    long task_for_addrecord = 0;
    boolean is_task_changed = false;

    /**
     * Does nothing until a task row has been tapped. Setting both task fields lets the add and
     * edit save paths each find the chosen task.
     */
    private void AddTaskIntoRecord() {
        if (positionfortask != -1) {
            modelProjectDetal = main_tasklist.get(positionfortask);
            add_task.setVisibility(View.GONE);
            task_layout_sticky.setVisibility(View.VISIBLE);
            task_name_sticky.setText(modelProjectDetal.getTaskname());
            task_for_addrecord = main_tasklist.get(positionfortask).getTid();
            taskid = main_tasklist.get(positionfortask).getTid();
            is_task_changed = true;
        }
    }

    /**
     * The total shrinks by 5 minutes, end becomes now on the dialog's date, and start is end minus
     * the total. Example: 10:00–10:30 at 14:00 becomes 13:35–14:00 with 25 minutes. Nothing
     * happens unless the total is positive.
     */
    private void DreaseTotalTime() {
        total_changes = endCalander.getTimeInMillis() - startCalender.getTimeInMillis();
        if (total_changes > 0) {
            total_changes = total_changes - TimeUnit.MINUTES.toMillis(5);
            total_time.setText(Constant.getFormatedTime(total_changes));
            SetTimesFromTotal();
        }
    }

    /**
     * The total is recomputed from the calendars before adding 5 minutes. Example: in add mode at
     * 14:00 with zero duration, it becomes 13:55 to 14:00.
     */
    private void InCreaseTotalTime() {
        total_changes = endCalander.getTimeInMillis() - startCalender.getTimeInMillis();
        total_changes = total_changes + TimeUnit.MINUTES.toMillis(5);
        total_time.setText(Constant.getFormatedTime(total_changes));
        SetTimesFromTotal();
    }

    /**
     * Sets end to now on the dialog's date and start to end minus total_changes, in the calendars
     * SaveRecord stores and in the texts.
     */
    private void SetTimesFromTotal() {
        Calendar now = Calendar.getInstance();
        endCalander.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        endCalander.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        endCalander.set(Calendar.SECOND, now.get(Calendar.SECOND));
        startCalender.setTimeInMillis(endCalander.getTimeInMillis() - total_changes);
        timer_end.setText(Constant.getFromatedTimeForAddRecord(getActivity(), endCalander.getTimeInMillis()));
        timer_start.setText(Constant.getFromatedTimeForAddRecord(getActivity(), startCalender.getTimeInMillis()));
        // The start text turns the accent colour when start lands on another day. Example: 25
        // minutes at 00:10 gives a start of 23:45 the day before.
        CheckForOverTime();
    }

    /**
     * Both calendars move together, so the duration stays the same and only the date changes.
     */
    private void DecreaseDatebyOne() {
        startCalender.add(Calendar.DAY_OF_MONTH, -1);
        endCalander.add(Calendar.DAY_OF_MONTH, -1);
        date.setText(Constant.getFromatedDate(startCalender.getTimeInMillis()));
    }

    /**
     * Both calendars move forward together. The date text follows the start calendar.
     */
    private void InCreaseDatebyOne() {
        startCalender.add(Calendar.DAY_OF_MONTH, 1);
        endCalander.add(Calendar.DAY_OF_MONTH, 1);
        date.setText(Constant.getFromatedDate(startCalender.getTimeInMillis()));
    }

    /**
     * Switches the dialog to start/end editing. The ±5 minute total buttons are hidden and the
     * total field is made read-only. In add mode end becomes now and start end minus
     * total_changes.
     */
    private void ManageVisibility() {
        timer_layout.setVisibility(View.VISIBLE);
        minus_timer.setVisibility(View.GONE);
        plus_timer.setVisibility(View.GONE);
        // Cleared so the dialog counts as switched to start/end editing.
        set_time_boolean = false;

        if (!checkforUpdatedata) {
            SetTimesFromTotal();
        }
        // minus_timer was hidden just above, so this first branch is the one taken. Returning true
        // consumes every touch on total_time, so its click no longer opens the duration picker.
        if (minus_timer.getVisibility() == View.GONE) {
            total_time.setTextColor(getResources().getColor(R.color.text_content));
            total_time.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        } else {
            total_time.setTextColor(getResources().getColor(R.color.text_title));
            total_time.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }
    }

    /**
     * Only the start moves. CheckForOverTime then derives the new total from the two calendars.
     */
    private void MinusTimerStart() {
        startCalender.add(Calendar.MINUTE, -5);
        timer_start.setText(Constant.getFromatedTimeForAddRecord(getActivity(), startCalender.getTimeInMillis()));
        CheckForOverTime();
    }

    /**
     * The times count as valid when start is not after end and both fall on the same day of the
     * month. In that case the start text keeps its normal colour and the total is rewritten.
     * Otherwise the start text turns the accent colour and the total text is left as it was.
     * Example: 13:55 to 14:00 shows 5 minutes.
     */
    private void CheckForOverTime() {
        long start = startCalender.getTimeInMillis();
        long end = endCalander.getTimeInMillis();
        if (start <= end && startCalender.get(Calendar.DAY_OF_MONTH) == endCalander.get(Calendar.DAY_OF_MONTH)) {
            timer_start.setTextColor(getResources().getColor(R.color.text_content));
            total_time.setText(Constant.getFormatedTime(end - start));
        } else {
            timer_start.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Moves the start 5 minutes later. If that passes the end, CheckForOverTime marks the start in
     * the accent colour.
     */
    private void PlusTimerStart() {
        startCalender.add(Calendar.MINUTE, 5);
        timer_start.setText(Constant.getFromatedTimeForAddRecord(getActivity(), startCalender.getTimeInMillis()));
        CheckForOverTime();
    }

    /**
     * Moves only the end, 5 minutes earlier.
     */
    private void MinusTimerEnd() {
        endCalander.add(Calendar.MINUTE, -5);
        timer_end.setText(Constant.getFromatedTimeForAddRecord(getActivity(), endCalander.getTimeInMillis()));
        CheckForOverTime();
    }

    /**
     * Moves only the end, 5 minutes later.
     */
    private void PlusTimerEnd() {
        endCalander.add(Calendar.MINUTE, 5);
        timer_end.setText(Constant.getFromatedTimeForAddRecord(getActivity(), endCalander.getTimeInMillis()));
        CheckForOverTime();
    }

    /**
     * Removes the task from the record in both modes and brings back the add-task button.
     */
    private void ClearTask() {
        add_task.setVisibility(View.VISIBLE);
        task_layout_sticky.setVisibility(View.GONE);
        task_name_sticky.setText("");
        position = -1;
        taskid = 0;
        task_for_addrecord = 0;
    }

    /**
     * ID is the stored id of the last tapped row, which the delete confirmation uses.
     */
    long todays, ID;
    long cureentmilli = 0;

    /**
     * Opens on the start calendar's date. The listener set below replaces the fragment passed to
     * newInstance, so the empty onDateSet in this class is not what runs.
     */
    private void CallDatePicker() {
        int year = startCalender.get(Calendar.YEAR);
        int month = startCalender.get(Calendar.MONTH);
        int day = startCalender.get(Calendar.DAY_OF_MONTH);
        dpd = DatePickerDialog.newInstance(this, year, month, day);
        dpd.setAccentColor(getResources().getColor(R.color.tab_color));
        dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day change, on both calendars, so the time of day and the
                // duration stay the same.
                startCalender.set(Calendar.YEAR, year);
                startCalender.set(Calendar.MONTH, monthOfYear);
                startCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endCalander.set(Calendar.YEAR, year);
                endCalander.set(Calendar.MONTH, monthOfYear);
                endCalander.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                date.setText(Constant.getFromatedDate(startCalender.getTimeInMillis()));
            }
        });
        dpd.show(getFragmentManager(), "RecordFragment");
    }

    /**
     * Opens a picker with seconds, in 12- or 24-hour form as the preference says. It starts at the
     * current time of day of either the start or the end calendar. The chosen hour, minute and
     * second replace that calendar's time and keep its date.
     */
    public void TimePicker(boolean isfromStart) {
        Calendar calendar = Calendar.getInstance();
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        tpd = TimePickerDialog.newInstance(this,
                hour,
                minute,
                seconds, AppPreference.Is24HourFormat(getActivity()));

        tpd.enableSeconds(true);
        tpd.vibrate(false);
        tpd.dismissOnPause(true);
        tpd.setAccentColor(getResources().getColor(R.color.tab_color));

        if (isfromStart) {
            tpd.setTitle("Please select a Start time");
            tpd.setInitialSelection(startCalender.get(Calendar.HOUR_OF_DAY), startCalender.get(Calendar.MINUTE), startCalender.get(Calendar.SECOND));
        } else {
            tpd.setTitle("Please select a End time");
            tpd.setInitialSelection(endCalander.get(Calendar.HOUR_OF_DAY), endCalander.get(Calendar.MINUTE), endCalander.get(Calendar.SECOND));
        }

        tpd.show(getFragmentManager(), "RecordFragment");
        tpd.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                // The parsed value is not used. The calendars are updated only when the parse does
                // not throw.
                String dateString = hourOfDay + ":" + minute;
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                try {
                    sdf.parse(dateString).getTime();
                    if (isfromStart) {
                        startCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startCalender.set(Calendar.MINUTE, minute);
                        startCalender.set(Calendar.SECOND, second);
                        timer_start.setText(Constant.getFromatedTimeForAddRecord(getActivity(), startCalender.getTimeInMillis()));
                    } else {
                        endCalander.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        endCalander.set(Calendar.MINUTE, minute);
                        endCalander.set(Calendar.SECOND, second);
                        timer_end.setText(Constant.getFromatedTimeForAddRecord(getActivity(), endCalander.getTimeInMillis()));
                    }
                    // The total is derived again from the two calendars after either time changes.
                    CheckForOverTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Needed by DatePickerDialog.OnDateSetListener. The picker in CallDatePicker uses its own
     * listener.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Needed by TimePickerDialog.OnTimeSetListener. Each time picker here is given its own
     * listener.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. Example: 3725 gives 3725 / 3600 =
     * 1 hour, remainder 125, then 2 minutes and 5 seconds.
     */
    public static int[] splitToComponentTimes(long longVal) {
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        return new int[]{hours, mins, remainder};
    }

    /**
     * Opens a 24-hour picker used as a duration picker, seeded with the gap between the start and
     * end texts. The chosen hours and minutes become the new total.
     */
    private void CallTimerForHourPicker() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        tpd = TimePickerDialog.newInstance(this,
                hour,
                minute,
                seconds, true);
        tpd.enableSeconds(true);
        tpd.vibrate(false);
        tpd.dismissOnPause(true);
        tpd.setAccentColor(getResources().getColor(R.color.tab_color));
        tpd.setTitle("Please select a time");
        tpd.show(getFragmentManager(), "RecordFragment");
        // The seed comes from the shown texts, not the calendars. Example: a gap of 5415000 ms is
        // 5415 s, which gives 15 seconds, 30 minutes and 1 hour.
        long startSize = Constant.getreverseMilliseconds(getActivity(), timer_start.getText().toString());
        long endSize = Constant.getreverseMilliseconds(getActivity(), timer_end.getText().toString());

        long diffInMs = endSize - startSize;
        long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);
        int second = (int) (diffInSec % 60);

        int minutes = (int) ((diffInSec / 60) % 60);

        // Hours are taken modulo 24 to fit the picker's hour range.
        int hours = (int) ((diffInSec / 3600) % 24);

        tpd.setInitialSelection(hours, minutes, second);
        tpd.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                // Seconds chosen in the picker are dropped. Example: 1:30 gives 90 minutes, or
                // 5400000 ms.
                int min = (hourOfDay * 60) + minute;
                total_changes = TimeUnit.MINUTES.toMillis(min);
                total_time.setText(Constant.getFormatedTime(total_changes));
                // Only the start moves back from the end.
                startCalender.setTimeInMillis(endCalander.getTimeInMillis() - total_changes);
                timer_start.setText(Constant.getFromatedTimeForAddRecord(getActivity(), startCalender.getTimeInMillis()));
                CheckForOverTime();
            }
        });
    }

    /**
     * Stores the dialog's calendars, as an update of the tapped row in edit mode or as a new
     * record otherwise. A toast is shown when the total text reads 00:00:00 or the times fail the
     * checks.
     */
    private void SaveRecord() {
        if (!total_time.getText().toString().equals("00:00:00")) {
            long start = startCalender.getTimeInMillis();
            long end = endCalander.getTimeInMillis();
            // The end must be strictly after the start and on the same day of the month. Example:
            // 09:00 to 09:00 is rejected, and so is 23:30 to 00:30 the next day.
            if (end > start && startCalender.get(Calendar.DAY_OF_MONTH) == endCalander.get(Calendar.DAY_OF_MONTH)) {
                long insert;
                if (checkforUpdatedata) {
                    // The update writes the row under the current primaryId and taskid, which
                    // include any task picked or cleared in the dialog.
                    insert = db.updateProductDetail(modelFromIntent.getId(), primaryId, taskid, start, end);
                    if (insert > 0) {
                        if (is_task_changed) {
                            is_task_changed = false;
                        }
                        forAddDummydata = false;
                        taskid = 0;
                        CheckForThisIsRunning();
                    }
                } else {
                    // A new record takes its task from task_for_addrecord, which is 0 unless a
                    // task was picked in this dialog.
                    insert = db.AddProductDetail(primaryId, task_for_addrecord, start, end);
                    if (insert > 0) {
                        if (is_task_changed) {
                            is_task_changed = false;
                        }
                        taskid = 0;
                        forAddDummydata = false;
                        CheckForThisIsRunning();
                        task_for_addrecord = 0;
                    }
                }

                // These steps run once the times pass the checks, whether or not the write
                // returned a positive value.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                HomeActivity.ref.IsRefresshNeeded = true;
                ((ProjectDetails) getActivity()).setFlagforChange();
                if (((ProjectDetails) getActivity()).isRecordChange) {
                    FillDataIntoRecyclerview();
                }
            } else {
                Toast.makeText(getActivity(), "Please Choose Valid Times", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Please Enter Valid Time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the project card's name and colour from the database for primaryId.
     */
    public void UpdateProjectName() {
        project_name.setText(db.getProjectname(primaryId));
        project_layout.setCardBackgroundColor(Constant.getColorCode(getActivity(), db.getProjectColor(primaryId)));
    }

    /**
     * Disposing stops any pending list load from reaching the views after destroy; the running
     * session's timer stops with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Creating an instance starts the load. datalist is cleared first, placeholder row included,
     * and again when the records arrive, as a reload that overlapped this one may have filled it;
     * once the records are in, the running state is read again, which puts the placeholder back
     * while the project runs.
     */
    private class LongOperation {
        public LongOperation() {
            // The spinner stays visible until the records arrive on the main thread.
            progressBar.setVisibility(View.VISIBLE);
            datalist.clear();
            adapter.notifyDataSetChanged();
            forAddDummydata = false;
            // The database read runs on the io scheduler. The list, progress bar, adapter and
            // empty state are updated on the main thread, and isRecordChange is cleared so the
            // next visibility change does not reload again.
            disposable.add(Observable.fromCallable(() -> {
                        // Runs on an io thread and reads primaryId at that moment, not when the
                        // load was requested.
                        return DemoDB.getInstance(getActivity()).getPerticularProjectsDetails(primaryId);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mList -> {
                        datalist.clear();
                        forAddDummydata = false;
                        datalist.addAll(mList);
                        ((ProjectDetails) getActivity()).isRecordChange = false;
                        progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        CheckForThisIsRunning();
                        // The empty view is checked after the live row may have been added back.
                        CheckDataIntoReclerview();
                    }));
        }
    }
}
