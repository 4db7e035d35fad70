/*
 * Shows the user's logged project time as events in a week view calendar, with a banner ad, a
 * toolbar and a menu to pick 1, 3, 5 or 7 visible days. On creation a background job reads every
 * project and its detail rows from DemoDB, turns each row into a WeekViewEvent coloured by its
 * project, and hands the batch to the main thread, which appends it to the shared events list and
 * redraws. The week view then asks month by month for events and gets those whose start or end
 * falls in that month. Tapping an event opens a dialog with its time span, duration and any linked
 * task with its done state.
 */
package com.belraren.myhours.activities;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.belraren.myhours.R;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.Constant;
import com.belraren.myhours.utils.adBackScreenListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalenderActivity extends AppCompatActivity implements WeekView.EventClickListener, WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener {
    Calendar calendar, calendar1;
    private static final String TAG = "CalenderActivity";
    /**
     * Shared event store: written only by the subscriber on the main thread and read by the month
     * listener, which also runs there.
     */
    List<WeekViewEvent> events = new ArrayList<>();
    private WeekView mWeekView;
    FrameLayout frmShimmer, bannerView, frmMainBannerView;
    Toolbar toolbar;
    /**
     * Reassigned to a fresh Calendar for every row, so each event keeps its own start and end
     * objects instead of sharing one.
     */
    Calendar startTime;
    Calendar endTime;
    ArrayList<ModelProjectDetal> datalist;

    List<WeekViewEvent> mNewEvent = new ArrayList<>();
    DemoDB db;
    /**
     * Becomes true after the first build so a second LongOperation in the same instance adds no
     * duplicate events.
     */
    boolean only_one = false;
    public CompositeDisposable disposable = new CompositeDisposable();
    public ArrayList<ModelProjectDetal> main_projectlist;
    MonthLoader.MonthChangeListener mMonthChangeListener = new MonthLoader.MonthChangeListener() {
        @Override
        public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
            return events;
        }
    };
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        // db must exist before InIt, because InIt starts LongOperation, whose background callable
        // reads from it.
        db = new DemoDB(this);
        SetToolbar();
        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        AdConstant.loadBanner(this, frmMainBannerView, frmShimmer, bannerView);
        // InIt assigns mWeekView, so it has to run before setupDateTimeInterpreter, which calls
        // into the view.
        InIt();


        if (AppPreference.Is24HourFormat(CalenderActivity.this)) {
            // In 24-hour mode a custom interpreter is installed; otherwise the week view keeps its
            // default labels.
            setupDateTimeInterpreter(false);
        }
    }

    private void InIt() {
        mWeekView = findViewById(R.id.weekView);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewLongPressListener(this);


        // These lists start empty; LongOperation fills main_projectlist on the io thread.
        main_projectlist = new ArrayList<>();
        datalist = new ArrayList<>();
        mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {

                // Populate the week view with the events of the requested month.
                List<WeekViewEvent> monthEvents = new ArrayList<>();
                // The listener filters the full list each time, so every event is loaded once and
                // only split per month here.
                for (WeekViewEvent event : events) {
                    if (eventMatches(event, newYear, newMonth))
                        monthEvents.add(event);
                }
                return monthEvents;
            }
        });
        // Building the object starts the background load; the subscription is kept in disposable,
        // not in this instance.
        new LongOperation();


    }

    private void SetToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.calender));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through onBackPressed so the up arrow takes the same ad-then-finish path as the
        // back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The month passed by the week view is 1-based while Calendar.MONTH is 0-based, hence month -
     * 1; for month 3, an event matches if its start or end has MONTH 2 in that year. An event
     * matches the month of its start and the month of its end, so one crossing a month boundary
     * shows in both.
     */
    private boolean eventMatches(WeekViewEvent event, int year, int month) {
        return (event.getStartTime().get(Calendar.YEAR) == year && event.getStartTime().get(Calendar.MONTH) == month - 1) || (event.getEndTime().get(Calendar.YEAR) == year && event.getEndTime().get(Calendar.MONTH) == month - 1);
    }


    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        if (event != null) {
            CallBottomForDetails(event.getId(), event.getName(), event.getColor(), event.getStartTime(), event.getEndTime());
        }
    }

    /**
     * Builds a fresh dialog for each tap and stores it in dialog so the close icon can dismiss it.
     */
    private void CallBottomForDetails(long id, String name, int color, Calendar strttime, Calendar endtime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        // Runs after show() because the window is set up by then; the transparent background lets
        // the layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView pro_text = view.findViewById(R.id.project);
        TextView task_title = view.findViewById(R.id.name);
        TextView total_task = view.findViewById(R.id.task);
        TextView total_time = view.findViewById(R.id.total_time);
        TextView date = view.findViewById(R.id.date);
        TextView first_text = view.findViewById(R.id.firsttext);
        TextView duration = view.findViewById(R.id.duration);
        ImageView cross = view.findViewById(R.id.cross);
        ImageView done = view.findViewById(R.id.is_done);
        LinearLayout ll_color = view.findViewById(R.id.color);
        LinearLayout ll_taskname = view.findViewById(R.id.task_layout);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_color.setBackgroundColor(color);
        task_title.setText(name);
        date.setText(Constant.getFromatedDate(strttime.getTimeInMillis()));
        // Duration is end minus start in milliseconds; a 9:00 to 10:30 entry passes 5,400,000 to
        // getFormatedTime.
        total_time.setText(Constant.getFormatedTime(endtime.getTimeInMillis() - strttime.getTimeInMillis()));
        duration.setText(Constant.getFromatedTimeForCalender(strttime.getTimeInMillis()) + " - " + Constant.getFromatedTimeForCalender(endtime.getTimeInMillis()));
        // A task id of 0 means the row has no linked task, so the task row is hidden; otherwise
        // the task's name and done flag fill it.
        long tid = db.getTaskidFromid(id);
        if (tid == 0) {
            ll_taskname.setVisibility(View.GONE);
        } else {
            ll_taskname.setVisibility(View.VISIBLE);
            ModelProjectDetal task = db.getTasktnameAndStatus(tid);
            total_task.setText(task.getTaskname());
            // is_done of 0 shows the unchecked icon; any other value shows the checked one.
            if (task.getIs_done() == 0) {
                done.setImageDrawable(getResources().getDrawable(R.drawable.un_checked));
            } else {
                done.setImageDrawable(getResources().getDrawable(R.drawable.checked));
            }
        }
        // Only a non-empty name gets an initial: "design" shows "D".
        if (!name.isEmpty() && name.length() > 0) {
            first_text.setText(String.valueOf(name.toUpperCase().charAt(0)));
        }
    }


    private String getEventTitle(Calendar time) {
        return String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

    }


    @Override
    public void onEmptyViewLongPress(Calendar time) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the one_day, three_day, five_day and seven_day items that
        // onOptionsItemSelected maps to OneDayCalenderView.
        getMenuInflater().inflate(R.menu.menu_calender, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.one_day:
                OneDayCalenderView(1);
                break;
            case R.id.seven_day:
                OneDayCalenderView(7);
                break;
            case R.id.five_day:
                OneDayCalenderView(5);
                break;
            case R.id.three_day:
                OneDayCalenderView(3);
                break;

        }


        // Each case breaks and then falls through to the super call, so items not matched here,
        // such as home, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 1, 3 and 5 days use a column gap of 4 and text size 23; any other interval, 7 included,
     * shows 7 days with gap 2 and size 18 to fit the narrower columns.
     */
    private void OneDayCalenderView(int interval) {
        if (interval == 1) {
            mWeekView.setNumberOfVisibleDays(1);
            mWeekView.setColumnGap(4);
            mWeekView.setTextSize(23);

        } else if (interval == 3) {
            mWeekView.setNumberOfVisibleDays(3);
            mWeekView.setColumnGap(4);
            mWeekView.setTextSize(23);
        } else if (interval == 5) {
            mWeekView.setNumberOfVisibleDays(5);
            mWeekView.setColumnGap(4);
            mWeekView.setTextSize(23);
        } else {
            mWeekView.setColumnGap(2);
            mWeekView.setTextSize(18);
            mWeekView.setNumberOfVisibleDays(7);
        }
        // Forces the week view to redraw and reload its months with the new layout.
        mWeekView.notifyDatasetChanged();


    }

    /**
     * shortDate true would cut the weekday to its first letter; onCreate only passes false.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());

                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" d/M", Locale.getDefault());

                // Weekday in upper case plus day/month, so with an English locale a Monday the 5th
                // of March reads "MON 5/3".
                return ((shortDate) ? String.valueOf(weekday.charAt(0)) : weekday).toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Hour labels are plain 24-hour values: 13 gives "13:00", and 24 is shown as
                // "0:00".
                return (hour == 24 ? 0 : hour) + ":00";
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() runs only when the helper calls BackScreen, so closing waits on that callback.
        HomeActivity.BackPressedAd(this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                finish();
            }
        });
    }

    /**
     * Builds the events on an io thread, one event per detail row of every project, coloured by its
     * project. only_one makes the events get built once per activity instance. The subscriber adds
     * them to events on the main thread, where the week view reads them, and redraws it, so the
     * events show as soon as they are built.
     */
    private class LongOperation {
        public LongOperation() {
            // Cleared on the main thread before the callable runs, so the io thread appends to an
            // empty list.
            main_projectlist.clear();
            // Filled only on the io thread and read only in the subscriber, which runs after the
            // callable returns, so events itself is never touched off the main thread.
            List<WeekViewEvent> loaded = new ArrayList<>();
            disposable.add(Observable.fromCallable(() -> {
                main_projectlist.addAll(db.getAllProjectsList());
                if (!only_one) {
                    for (int i = 0; i < main_projectlist.size(); i++) {
                        // datalist is replaced for each project, so it only ever holds the current
                        // project's rows.
                        datalist = db.getPerticularProjectsDetails(main_projectlist.get(i).getPid());
                        for (int j = 0; j < datalist.size(); j++) {
                            startTime = Calendar.getInstance();
                            startTime.setTimeInMillis(datalist.get(j).getStarttime());
                            endTime = Calendar.getInstance();
                            endTime.setTimeInMillis(datalist.get(j).getEndtime());
                            WeekViewEvent weekViewEvent = new WeekViewEvent(datalist.get(j).getId(), datalist.get(j).getProjectname(), startTime, endTime);
                            // Colour comes from the project, not the row, so all entries of one
                            // project share a colour.
                            weekViewEvent.setColor(Constant.getColorCode(CalenderActivity.this, main_projectlist.get(i).getColor()));
                            loaded.add(weekViewEvent);
                        }
                    }
                    only_one = true;
                }

                // The returned list is only a trigger for the subscriber, which ignores it and
                // uses loaded.
                return main_projectlist;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(modelProjectDetals -> {
                        events.addAll(loaded);
                        mWeekView.notifyDatasetChanged();
                    }));


        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending load so the subscriber cannot touch mWeekView after the
        // activity is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
