/*
 * Lists one project's tasks and runs a live time-tracking header for whichever project and task
 * the database marks as running. onCreateView binds the views and reads the project id from the
 * hosting ProjectDetails activity. It then checks the running state and builds the adapter; rows
 * are loaded off the main thread by LongOperation and reordered by shortList. Starting a task from
 * a row closes any open session through getRange, marks the new one running, and schedules a
 * one-second Timer whose ticks run timer() on the UI thread. Fields such as primaryId, taskid,
 * startTime, difference, pos and modelProjectDetal_dummy are shared by these paths, so the order
 * in which they are set matters.
 */
package com.belraren.myhours.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.belraren.myhours.adapters.TaskbottomAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.interfaces.NewRecyclerItemClickForTask;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class TasksFragment extends Fragment {

    private static final String TAG = "Project_detail";
    /**
     * Static handle to the most recently created instance, assigned in onCreateView.
     */
    public static TasksFragment ref;
    View fragmentView;
    ArrayList<ModelProjectDetal> main_tasklist;
    RecyclerView recycler;
    TaskbottomAdapter adapter_task;
    TextView total_timer, project_name, task_name, archived;
    Timer timer;
    public DemoDB db;
    boolean Is_Timer_Running = false;
    long startTime = 0;
    long endTime = 0;
    LinearLayout no_data_layout;
    /**
     * Id of the project whose tasks are listed, but CheckForStartProject and start() overwrite it
     * with the running entry's project id, and getRange reads whatever it holds at call time.
     */
    long primaryId = 0;
    long taskid = 0;
    ArrayList<ModelProjectDetal> running_projectlist;
    /**
     * diff is milliseconds since startTime; difference is the stored time from
     * getDiffTimeOfProject, added to diff on each tick so the header shows the total rather than
     * only the current session.
     */
    long diff;
    long difference;
    LinearLayout add_task_layout, time_layout, task_layout, Task_running_layout;
    String ProjectName = " ";
    AlertDialog dialog;
    ProgressBar progressBar;
    CardView projectdata_layout;
    int TASK_IS_DONE = 0;
    ImageView is_done;
    boolean task_is_done_check = false;
    /**
     * Row object of the running task; timer() writes the elapsed total into it, so it must be the
     * same instance held in main_tasklist for the row to update.
     */
    ModelProjectDetal modelProjectDetal_dummy;
    /**
     * Adapter index of the row being renamed or deleted, set by onClickForTaskNameUpdate; -1 until
     * a row has been picked.
     */
    int position = -1;
    /**
     * Chooses between renaming the row at position (true) and adding a new task (false) when the
     * dialog's save button is pressed.
     */
    boolean isForUpdate = false;
    /**
     * Set once the views exist, so setUserVisibleHint does nothing if it is called before
     * onCreateView.
     */
    public boolean ForFirstTime = false;
    LinearLayout tracking;
    int this_is_runnin = 0;
    /**
     * Adapter index of the running row, redrawn by each tick; -1 means no row is redrawn.
     */
    int pos = -1;
    public CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_task, container, false);
        // Order matters: InIt binds views and sets primaryId, which CheckForThisIsRunning reads.
        // main_tasklist is still null here, so CheckForStartProject skips its row loop; the
        // LongOperation callback repeats the check once rows exist.
        db = new DemoDB(getActivity());
        ref = this;
        ForFirstTime = true;
        InIt();
        CheckForThisIsRunning();
        SetRecycler();
        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (ForFirstTime) {
            if (isVisibleToUser) {
                // Rows are reloaded only when the activity has flagged a task change, which avoids
                // a database read on every tab switch.
                if (((ProjectDetails) getActivity()).isTasksChange) {
                    FillDataIntoRecyclerview();
                }
                CheckForThisIsRunning();
            } else {
                // The timer stops while the tab is hidden; CheckForThisIsRunning creates a new one
                // when the tab is shown again.
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    public void FillDataIntoRecyclerview() {
        // The constructor starts the load itself, so the instance does not need to be kept.
        new LongOperation();
    }

    private void CheckForThisIsRunning() {
        // A zero result hides the header parts; any other value shows them and lets
        // CheckForStartProject fill the header and start the timer.
        this_is_runnin = DemoDB.getInstance(getActivity()).getPerticularProjectRunning(primaryId);
        if (this_is_runnin == 0) {
            if (tracking.getVisibility() == View.VISIBLE) {
                tracking.setVisibility(View.GONE);
            }
            if (time_layout.getVisibility() == View.VISIBLE) {
                time_layout.setVisibility(View.GONE);
            }
            if (task_layout.getVisibility() == View.VISIBLE) {
                task_layout.setVisibility(View.GONE);
            }
        } else {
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


    public void CheckDataIntoReclerview() {
        // Counts the adapter's items, which are the rows of main_tasklist, so the empty view
        // follows every add, remove and reload.
        if (adapter_task.getItemCount() == 0) {
            no_data_layout.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.GONE);
        }
    }

    private void SetRecycler() {
        main_tasklist = new ArrayList<>();
        // The adapter gets this same list instance, so later changes to main_tasklist appear after
        // any notify call.
        adapter_task = new TaskbottomAdapter(getActivity(), main_tasklist, true, new NewRecyclerItemClickForTask() {
            @Override
            public void onClick(int position, long tid) {
                // Passes the row's current is_done value to the database; shortList then moves
                // done tasks below open ones.
                db.updateTaskStatus(main_tasklist.get(position).getTid(), main_tasklist.get(position).getIs_done());
                ((ProjectDetails) getActivity()).setFlagforChange();
                HomeActivity.ref.IsRefresshNeeded = true;
                shortList();
            }

            @Override
            public void onStartClick(long primarykey, long startTime, long taskid, int position) {
                // These fields are set before start(), which briefly points primaryId and taskid
                // at the previously running entry and then restores them.
                primaryId = primarykey;
                TasksFragment.this.startTime = startTime;
                TasksFragment.this.taskid = taskid;
                ((ProjectDetails) getActivity()).setFlagforChange();
                start(primarykey, startTime, taskid);
                // Clears every row's running flag, then moves the started row to index 0 with its
                // new start time so the ticks redraw it; shortList then re-sorts and finds pos
                // again by taskid.
                if (main_tasklist.size() != 0) {
                    setallnotrunning();
                    modelProjectDetal_dummy = main_tasklist.get(position);
                    main_tasklist.remove(position);
                    modelProjectDetal_dummy.setStarttime(TasksFragment.this.startTime);
                    modelProjectDetal_dummy.setIs_running(1);
                    pos = 0;
                    main_tasklist.add(0, modelProjectDetal_dummy);
                }
                HomeActivity.ref.IsRefresshNeeded = true;
                shortList();
            }

            @Override
            public void onClickForTaskNameUpdate(int pos) {
                // The tapped index is stored in a field because the dialog's save, cross and
                // delete handlers read it later.
                position = pos;
                isForUpdate = true;
                CallBottomSheetDailogForAddTask();
            }


        });
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter_task);
        // The first load happens only if the activity has flagged the tasks as changed.
        if (((ProjectDetails) getActivity()).isTasksChange) {
            FillDataIntoRecyclerview();
        }

    }

    private void InIt() {

        recycler = fragmentView.findViewById(R.id.recyclerview);
        total_timer = fragmentView.findViewById(R.id.total_timer);
        project_name = fragmentView.findViewById(R.id.project_name);
        task_name = fragmentView.findViewById(R.id.task_name);
        tracking = fragmentView.findViewById(R.id.tracking);
        archived = fragmentView.findViewById(R.id.archived);
        time_layout = fragmentView.findViewById(R.id.time_layout);
        Task_running_layout = fragmentView.findViewById(R.id.Task_running_layout);
        task_layout = fragmentView.findViewById(R.id.task_layout);
        no_data_layout = fragmentView.findViewById(R.id.no_data_layout);
        projectdata_layout = fragmentView.findViewById(R.id.projectdata_layout);
        add_task_layout = fragmentView.findViewById(R.id.add_task_layout);
        is_done = fragmentView.findViewById(R.id.is_done);
        progressBar = fragmentView.findViewById(R.id.progressbar);
        // Placeholder so timer() has an object to write into before a running row has been found.
        modelProjectDetal_dummy = new ModelProjectDetal();
        archived.setVisibility(View.GONE);

        // A zero id from the activity leaves the project name, colour and click handler unset, and
        // new tasks would then be added under id 0.
        if (((ProjectDetails) getActivity()).primaryId != 0) {
            primaryId = ((ProjectDetails) getActivity()).primaryId;
            taskid = 0;
            ProjectName = db.getProjectname(primaryId);
            project_name.setText(ProjectName);
            projectdata_layout.setCardBackgroundColor(Constant.getColorCode(getActivity(), db.getProjectColor(primaryId)));
            projectdata_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ProjectDetails) getActivity()).CallDailogForUpdateProject();
                }
            });
        }

        add_task_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isForUpdate = false;
                CallBottomSheetDailogForAddTask();
            }
        });
        // With no item animator, the per-second notifyItemChanged on the running row redraws it in
        // place without a change animation.
        recycler.setItemAnimator(null);
    }

    private void CheckForStartProject() {
        // Only the first entry returned by getAllRunningProject is used for the header, the timer
        // and the row lookup.
        running_projectlist = new ArrayList<>();
        running_projectlist.clear();
        running_projectlist.addAll(db.getAllRunningProject());

        if (running_projectlist.size() == 0) {
            time_layout.setVisibility(View.GONE);
            tracking.setVisibility(View.GONE);
            if (task_name.getVisibility() == View.VISIBLE) {
                task_name.setVisibility(View.GONE);
            }
            if (is_done.getVisibility() == View.VISIBLE) {
                is_done.setVisibility(View.GONE);
            }
        } else {
            project_name.setText(running_projectlist.get(0).getProjectname());
            task_name.setText(running_projectlist.get(0).getTaskname());
            // Sets the header text immediately, before the first tick arrives.
            total_timer.setText(Constant.getFormatedTime(System.currentTimeMillis() - running_projectlist.get(0).getStarttime()));
            time_layout.setVisibility(View.VISIBLE);
            tracking.setVisibility(View.VISIBLE);
            startTime = running_projectlist.get(0).getStarttime();
            primaryId = running_projectlist.get(0).getPid();
            taskid = running_projectlist.get(0).getTid();
            TASK_IS_DONE = DemoDB.getInstance(getActivity()).getTasktType(taskid);
            // A taskid of 0 means the running entry has no task, so the task line and done icon
            // are hidden.
            if (taskid != 0) {
                task_layout.setVisibility(View.VISIBLE);
                if (task_name.getVisibility() == View.GONE) {
                    task_name.setVisibility(View.VISIBLE);
                }
                task_name.setText(db.getTasktname(taskid));
                if (is_done.getVisibility() == View.GONE) {
                    is_done.setVisibility(View.VISIBLE);
                }
                if (TASK_IS_DONE != 0) {
                    is_done.setImageResource(R.drawable.checked);
                } else {
                    is_done.setImageResource(R.drawable.un_checked);
                }
                if (main_tasklist != null) {
                    // Clears every row's running flag and moves the matching row to the top as the
                    // running one. If no row matches, pos keeps its earlier value.
                    for (int i = 0; i < main_tasklist.size(); i++) {
                        main_tasklist.get(i).setIs_running(0);
                        if (main_tasklist.get(i).getTid() == taskid) {
                            // This holds the list element itself, not a copy. timer() writes the
                            // elapsed time into this row every second.
                            modelProjectDetal_dummy = main_tasklist.get(i);
                            modelProjectDetal_dummy.setStarttime(startTime);
                            modelProjectDetal_dummy.setIs_running(1);
                            main_tasklist.remove(i);
                            pos = 0;
                            main_tasklist.add(0, modelProjectDetal_dummy);
                            break;
                        }
                    }
                    shortList();
                }
            } else {
                task_layout.setVisibility(View.GONE);
            }
            // Cancels any earlier timer first, so only one timer ever drives the header.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            difference = db.getDiffTimeOfProject(running_projectlist.get(0).getPid(), running_projectlist.get(0).getTid());
            // A delay of 0 fires the first tick at once, then one every 1000 ms on the Timer's own
            // thread; timer() moves the work onto the UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    timer();
                }
            }, 0, 1000);
        }

    }

    public void timer() {
        // After the fragment is detached getActivity() returns null, and the tick is skipped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Is_Timer_Running = true;
                    // Example: difference 3,600,000 and diff 65,000 display 3,665,000 ms through
                    // getFormatedTime, and the same value is written into the running row.
                    diff = System.currentTimeMillis() - startTime;
                    total_timer.setText(Constant.getFormatedTime(diff + difference));
                    modelProjectDetal_dummy.setDefference(diff + difference);
                    if (pos != -1) {
                        adapter_task.notifyItemChanged(pos);
                    }
                }
            });
        }
    }

    /**
     * One dialog serves both adding and renaming; isForUpdate and position decide which.
     */
    private void CallBottomSheetDailogForAddTask() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_task, null);
        builder.setView(dialogView);
        dialog = builder.create();
        // The transparent window background lets the layout's own background shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        TextView project = dialogView.findViewById(R.id.project);
        EditText task = dialogView.findViewById(R.id.task_name);
        TextView save = dialogView.findViewById(R.id.save);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView cross = dialogView.findViewById(R.id.cross);
        project.setText(ProjectName);
        // When renaming, the field is prefilled with the stored name read from the database by the
        // row's tid.
        if (position != -1) {
            if (isForUpdate) {
                task.setText(db.getTasktname(main_tasklist.get(position).getTid()));
            }
        }
        if (isForUpdate) {
            cross.setVisibility(View.VISIBLE);
        } else {
            cross.setVisibility(View.GONE);
        }
        // The cross button appears only when renaming; it swaps this dialog for the delete
        // confirmation.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position != -1) {
                    if (isForUpdate) {
                        dialog.dismiss();
                        CallDailogForDelete();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed text must not be empty; whitespace-only input gets the toast and the
                // dialog stays open.
                if (task.getText().toString().trim().length() != 0) {
                    long success = 0;
                    if (isForUpdate) {
                        // The header is renamed whenever the row is running, but the list row
                        // changes only when updateTaskName returns a positive count.
                        success = db.updateTaskName(main_tasklist.get(position).getTid(), task.getText().toString().trim());
                        if (main_tasklist.get(position).getIs_running() == 1) {
                            task_name.setText(task.getText().toString().trim());
                        }
                        if (success > 0) {
                            main_tasklist.get(position).setTaskname(task.getText().toString().trim());
                            adapter_task.notifyItemChanged(position);
                        }

                    } else {
                        // Inserts the task under primaryId with 0 as the third argument, reads the
                        // full row back by the returned tid, appends it, and lets shortList place
                        // it.
                        long tid = db.AddTaskMas(primaryId, task.getText().toString().trim(), 0);
                        ModelProjectDetal modelProjectDetal = db.getAllTasksListByTID(primaryId, tid);
                        main_tasklist.add(modelProjectDetal);
                        shortList();
                    }
                    ((ProjectDetails) getActivity()).setFlagforChange();
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    HomeActivity.ref.IsRefresshNeeded = true;
                } else {
                    Toast.makeText(getActivity(), "Please Enter Valid Task Name", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    private void CallDailogForDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView content = dialogView.findViewById(R.id.content);
        TextView no = dialogView.findViewById(R.id.no);
        TextView yes = dialogView.findViewById(R.id.yes);
        content.setText(getResources().getString(R.string.delete_task));

        builder.setView(dialogView);
        // This local dialog shadows the field, so dismiss() here closes the confirmation, not the
        // add/rename dialog.
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.ref.IsRefresshNeeded = true;
                // The Records and Statistic tabs reload: the task's records go with it.
                ((ProjectDetails) getActivity()).setFlagforChange();
                // A task that is not running is deleted directly: first the data from
                // delete_PROJECT_DETAIL_TASK_Data, then the task itself. Only the second call's
                // result decides whether the row leaves the list.
                if (main_tasklist.get(position).getIs_running() == 0) {
                    db.delete_PROJECT_DETAIL_TASK_Data(main_tasklist.get(position).getTid());
                    long deleted = db.delete_Project_Detail_TAsk_Data(main_tasklist.get(position).getTid());


                    if (deleted > 0) {
                        main_tasklist.remove(position);
                        adapter_task.notifyItemRemoved(position);
                        CheckForThisIsRunning();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    // A running task first has its project's running state cleared, with 0 as the
                    // last argument where start() passes 1. The deletes run only when that update
                    // succeeds.
                    long p_update = db.updateProductNewAtStart(primaryId, 0, startTime, 0);

                    if (p_update > 0) {
                        // Nothing runs any more, so the header's timer stops.
                        if (timer != null) {
                            timer.cancel();
                        }
                        db.delete_PROJECT_DETAIL_TASK_Data(main_tasklist.get(position).getTid());
                        long deleted = db.delete_Project_Detail_TAsk_Data(main_tasklist.get(position).getTid());
                        if (deleted > 0) {

                            main_tasklist.remove(position);
                            adapter_task.notifyItemRemoved(position);
                            // Re-reads the running state so the header hides once nothing runs.
                            CheckForThisIsRunning();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        ((ProjectDetails) getActivity()).isRecordChange = true;
                        ((ProjectDetails) getActivity()).isStaticsChange = true;
                    }
                }
                // Refreshes the empty view whether or not anything was deleted.
                CheckDataIntoReclerview();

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
     * Closes whatever session is open, then marks the given project and task as running and starts
     * the header timer for them.
     */
    private void start(long primarykey, long startTime, long taskid) {

        running_projectlist = new ArrayList<>();
        running_projectlist.clear();
        running_projectlist.addAll(db.getAllRunningProject());
        if (running_projectlist.size() != 0) {
            // getRange reads the fields primaryId and taskid, so they are pointed at the currently
            // running entry first. That way the open session is closed under its own project and
            // task. The two assignments after this block then switch them to the entry being
            // started.
            primaryId = running_projectlist.get(0).getPid();
            TasksFragment.this.taskid = running_projectlist.get(0).getTid();
            // This closes the session already running, from its stored start time up to now,
            // before the new one is written. Only the last insert's result is checked.
            if (getRange(running_projectlist.get(0).getStarttime(), Constant.getNewTime()) > 0) {
                db.updateAlLProductNewAtStart();
            }
        }
        primaryId = primarykey;
        TasksFragment.this.taskid = taskid;
        // A last argument of 1 marks the entry as running; the timer and header update only when
        // this returns a positive count.
        long p_update = db.updateProductNewAtStart(primarykey, taskid, startTime, 1);


        if (p_update > 0) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Reloads the stored total for the new project and task, so a restarted task continues
            // from its earlier time.
            difference = db.getDiffTimeOfProject(primarykey, taskid);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timer();
                }
            }, 0, 1000);
            // The header shows this fragment's project name, since rows here belong to it.
            project_name.setText(ProjectName);
            time_layout.setVisibility(View.VISIBLE);
            tracking.setVisibility(View.VISIBLE);
            task_name.setVisibility(View.VISIBLE);
            TASK_IS_DONE = DemoDB.getInstance(getActivity()).getTasktType(TasksFragment.this.taskid);


            if (TasksFragment.this.taskid != 0) {
                task_name.setText(db.getTasktname(TasksFragment.this.taskid));
                task_layout.setVisibility(View.VISIBLE);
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
        }
    }


    // Stores the tracked interval as one record per calendar day
    public long getRange(long start, long end) {
        // Each insert uses the primaryId and taskid fields, not parameters, so callers must set
        // them first.
        long inserted = 0;
        // Both calendars are cut to local midnight only to test whether start and end fall on the
        // same day.
        Calendar startd = Calendar.getInstance();
        startd.setTimeInMillis(start);
        startd.set(Calendar.HOUR_OF_DAY, 0);
        startd.set(Calendar.SECOND, 0);
        startd.set(Calendar.MINUTE, 0);
        startd.set(Calendar.MILLISECOND, 0);
        Calendar endd = Calendar.getInstance();
        endd.setTimeInMillis(end);
        endd.set(Calendar.HOUR_OF_DAY, 0);
        endd.set(Calendar.SECOND, 0);
        endd.set(Calendar.MINUTE, 0);
        endd.set(Calendar.MILLISECOND, 0);
        // Same day: one record from start to end, for example 09:00 to 17:30 gives one record.
        if (startd.getTimeInMillis() == endd.getTimeInMillis()) {
            inserted = db.AddProductDetail(primaryId, taskid, start, end);
            if (inserted > 0) {
                db.updateProductIsRunning(primaryId, 0);
            }
        } else {
            Calendar dayEnd = Calendar.getInstance();
            // On different days both calendars return to the exact instants, so the first piece
            // starts at the real start and the last ends at the real end.
            startd.setTimeInMillis(start);
            endd.setTimeInMillis(end);
            // Example: start day 1 22:00, end day 3 01:30 gives day 1 22:00–23:59:59, day 2
            // 00:00–23:59:59, then day 3 00:00–01:30. startd then moves to day 4 00:00, which is
            // past the end, and the loop stops.
            while (startd.getTimeInMillis() <= endd.getTimeInMillis()) {
                dayEnd.setTimeInMillis(startd.getTimeInMillis());
                dayEnd.set(Calendar.HOUR_OF_DAY, 23);
                dayEnd.set(Calendar.MINUTE, 59);
                dayEnd.set(Calendar.SECOND, 59);
                // A full day is stored when its 23:59:59 end falls on or before the real end;
                // otherwise the piece is cut at the real end.
                if (dayEnd.getTimeInMillis() <= endd.getTimeInMillis()) {
                    inserted = db.AddProductDetail(primaryId, taskid, startd.getTimeInMillis(), dayEnd.getTimeInMillis());
                    if (inserted > 0) {
                        db.updateProductIsRunning(primaryId, 0);
                    }

                } else {
                    inserted = db.AddProductDetail(primaryId, taskid, startd.getTimeInMillis(), endd.getTimeInMillis());
                    if (inserted > 0) {
                        db.updateProductIsRunning(primaryId, 0);
                    }
                }
                // Moves to the next day's midnight, so every piece after the first starts at
                // 00:00.
                startd.add(Calendar.DATE, 1);
                startd.set(Calendar.HOUR_OF_DAY, 0);
                startd.set(Calendar.SECOND, 0);
                startd.set(Calendar.MINUTE, 0);
                startd.set(Calendar.MILLISECOND, 0);
            }
        }
        return inserted;

    }

    private class LongOperation {


        public LongOperation() {
            // The spinner stays visible until the subscribe callback hides it.
            progressBar.setVisibility(View.VISIBLE);
            // The list is read on the io thread, and replaced, marked (running task first, open
            // before done) and shown in the main-thread callback, so overlapping reloads each
            // leave one copy.
            // Adding to the disposable lets onDestroy() drop a load still in flight, so the
            // callback never runs after that.
            disposable.add(Observable.fromCallable(() -> {
                        // primaryId is read when the callable runs on the io thread, not when the
                        // operation is created.
                        return DemoDB.getInstance(getActivity()).getAllTasksList(primaryId);
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((items) -> {
                                main_tasklist.clear();
                                main_tasklist.addAll(items);
                                ((ProjectDetails) getActivity()).isTasksChange = false;
                                progressBar.setVisibility(View.GONE);
                                adapter_task.notifyDataSetChanged();
                                // The running check comes after the list is filled, so the running
                                // row can be found, moved to the top and given pos.
                                CheckForThisIsRunning();
                                shortList();
                            }));
        }

    }

    public void UpdateProjectName() {
        // Re-reads the name and colour for primaryId from the database, so the header follows
        // edits to the project.
        project_name.setText(db.getProjectname(primaryId));
        projectdata_layout.setCardBackgroundColor(Constant.getColorCode(getActivity(), db.getProjectColor(primaryId)));
    }

    /**
     * Two sorts in a row: Collections.sort is stable, so the second sort (open before done) keeps
     * the running-first order inside each group. Example: A open idle, B done running, C open
     * running becomes B, C, A and then C, A, B.
     */
    private void shortList() {

        Collections.sort(main_tasklist, new Comparator<ModelProjectDetal>() {
            @Override
            public int compare(ModelProjectDetal modelProjectDetal, ModelProjectDetal t1) {
                return Integer.compare(t1.getIs_running(), modelProjectDetal.getIs_running());
            }
        });

        Collections.sort(main_tasklist, new Comparator<ModelProjectDetal>() {
            @Override
            public int compare(ModelProjectDetal modelProjectDetal, ModelProjectDetal t1) {
                return Integer.compare(modelProjectDetal.getIs_done(), t1.getIs_done());
            }
        });
        // Finds the running row again by taskid, since sorting may have moved it; if taskid is not
        // in the list, pos keeps its old value.
        if (main_tasklist != null) {
            for (int i = 0; i < main_tasklist.size(); i++) {
                if (main_tasklist.get(i).getTid() == taskid) {
                    pos = i;
                    break;
                }
            }
        }
        // A full redraw, since sorting may have moved any row.
        notifyAdapter();
        CheckDataIntoReclerview();
    }

    public void setallnotrunning() {
        // Clears the flag on the row objects only; the database is not touched.
        if (main_tasklist != null) {
            for (int i = 0; i < main_tasklist.size(); i++) {
                main_tasklist.get(i).setIs_running(0);
            }
        }
    }

    private void notifyAdapter() {

        // Notifies through the adapter currently attached to the RecyclerView.
        if (recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing drops any load still in progress, and cancelling the timer stops ticks that
        // would otherwise keep scheduling UI work.
        if (disposable != null) {
            disposable.dispose();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}
