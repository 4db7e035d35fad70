package com.belraren.myhours.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.models.date_model;
import com.belraren.myhours.utils.Constant;
import com.belraren.myhours.utils.StatisticsRowDBModel;
import com.belraren.myhours.utils.data_model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's database. Times are epoch milliseconds, colours palette indexes 0-19, flags 0/1, and a
 * task id of 0 means "no task". Inserts return the new row id, updates and deletes the number of
 * rows changed.
 */
public class DemoDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "timetracker.db";
    private static final String LIFETIME = "Lifetime";
    /**
     * Internal grouping used by the weekday report: 0 = Sunday ... 6 = Saturday.
     */
    private static final String WEEKDAY = "Weekday";

    private static DemoDB instance;
    private final Context context;
    /**
     * The range of the last getProjectDurationReport, whose bars getDurationReportOnClickReport
     * answers for.
     */
    private String durationTitle = LIFETIME;

    public DemoDB(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * One shared helper per application; a new application (as in each test) gets a new one.
     */
    public static synchronized DemoDB getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DemoDB(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS projects (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, colour INTEGER,"
                + " running INTEGER, start_time INTEGER, running_tid INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER, name TEXT, done INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER, tid INTEGER,"
                + " start_time INTEGER, end_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /*
     *       Projects
     * */

    public long AddProductMas(String name, int isRunning, long startTime, long taskId, int colour) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("colour", colour);
        values.put("running", isRunning);
        values.put("start_time", startTime);
        values.put("running_tid", taskId);
        return getWritableDatabase().insert("projects", null, values);
    }

    public int updateProductName(long pid, String name, int colour) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("colour", colour);
        return update("projects", pid, values);
    }

    /**
     * Sets the project's running flag and the start time and task of its running session.
     */
    public int updateProductNewAtStart(long pid, long tid, long startTime, int running) {
        ContentValues values = new ContentValues();
        values.put("running", running);
        values.put("start_time", startTime);
        values.put("running_tid", tid);
        return update("projects", pid, values);
    }

    public int updateProductIsRunning(long pid, int running) {
        ContentValues values = new ContentValues();
        values.put("running", running);
        return update("projects", pid, values);
    }

    /**
     * Clears every project's running flag.
     */
    public int updateAlLProductNewAtStart() {
        ContentValues values = new ContentValues();
        values.put("running", 0);
        return getWritableDatabase().update("projects", values, "running = ?", args(1));
    }

    /**
     * Newest project first. Rows carry no task: a start from a project row is project-level.
     */
    public ArrayList<ModelProjectDetal> getAllProjectsList() {
        ArrayList<ModelProjectDetal> projects = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, name, running, start_time, colour FROM projects ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                projects.add(new ModelProjectDetal(c.getString(1), c.getLong(0), c.getInt(2), c.getLong(3), 0, c.getInt(4)));
            }
        }
        return projects;
    }

    /**
     * Running projects with pid, project name, tid, task name (null without a task) and the
     * session's start time.
     */
    public ArrayList<ModelProjectDetal> getAllRunningProject() {
        ArrayList<ModelProjectDetal> running = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT p.id, p.name, p.running_tid, t.name, p.start_time"
                + " FROM projects p LEFT JOIN tasks t ON t.id = p.running_tid"
                + " WHERE p.running = ? ORDER BY p.start_time DESC", args(1))) {
            while (c.moveToNext()) {
                ModelProjectDetal project = new ModelProjectDetal();
                project.setPid(c.getLong(0));
                project.setProjectname(c.getString(1));
                project.setTid(c.getLong(2));
                project.setTaskname(c.getString(3));
                project.setStarttime(c.getLong(4));
                running.add(project);
            }
        }
        return running;
    }

    public int getPerticularProjectRunning(long pid) {
        return (int) queryLong("SELECT running FROM projects WHERE id = ?", args(pid));
    }

    public String getProjectname(long pid) {
        return queryString("SELECT name FROM projects WHERE id = ?", args(pid));
    }

    public int getProjectColor(long pid) {
        return (int) queryLong("SELECT colour FROM projects WHERE id = ?", args(pid));
    }

    public int delete_PROJECT_MAS_Data(long pid) {
        return delete("projects", "id", pid);
    }

    /*
     *       Tasks
     * */

    public long AddTaskMas(long pid, String name, int done) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("name", name);
        values.put("done", done);
        return getWritableDatabase().insert("tasks", null, values);
    }

    public int updateTaskName(long tid, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return update("tasks", tid, values);
    }

    public int updateTaskStatus(long tid, int done) {
        ContentValues values = new ContentValues();
        values.put("done", done);
        return update("tasks", tid, values);
    }

    public String getTasktname(long tid) {
        return getTasktnameAndStatus(tid).getTaskname();
    }

    /**
     * The task's done flag.
     */
    public int getTasktType(long tid) {
        return getTasktnameAndStatus(tid).getIs_done();
    }

    /**
     * The task's row; an empty model (name null) when there is no such task.
     */
    public ModelProjectDetal getTasktnameAndStatus(long tid) {
        ArrayList<ModelProjectDetal> tasks = getTasks("t.id = ?", args(tid));
        return tasks.isEmpty() ? new ModelProjectDetal() : tasks.get(0);
    }

    public ArrayList<ModelProjectDetal> getAllTasksList(long pid) {
        return getTasks("t.pid = ?", args(pid));
    }

    public ModelProjectDetal getAllTasksListByTID(long pid, long tid) {
        ArrayList<ModelProjectDetal> tasks = getTasks("t.pid = ? AND t.id = ?", args(pid, tid));
        return tasks.isEmpty() ? new ModelProjectDetal() : tasks.get(0);
    }

    /**
     * Deletes the project's tasks.
     */
    public int delete_TASK_MAS_Data(long pid) {
        return delete("tasks", "pid", pid);
    }

    /**
     * Deletes the task row.
     */
    public int delete_Project_Detail_TAsk_Data(long tid) {
        return delete("tasks", "id", tid);
    }

    /**
     * Deletes the task's records.
     */
    public int delete_PROJECT_DETAIL_TASK_Data(long tid) {
        return delete("records", "tid", tid);
    }

    /*
     *       Records
     * */

    public long AddProductDetail(long pid, long tid, long start, long end) {
        return getWritableDatabase().insert("records", null, recordValues(pid, tid, start, end));
    }

    public int updateProductDetail(long id, long pid, long tid, long start, long end) {
        return update("records", id, recordValues(pid, tid, start, end));
    }

    public int delete_PROJECTDETAIL(long id) {
        return delete("records", "id", id);
    }

    /**
     * Deletes the project's records.
     */
    public int delete_PROJECT_DETAIL_Data(long pid) {
        return delete("records", "pid", pid);
    }

    public long getTaskidFromid(long id) {
        return queryLong("SELECT tid FROM records WHERE id = ?", args(id));
    }

    /**
     * The project's records, newest first.
     */
    public ArrayList<ModelProjectDetal> getPerticularProjectsDetails(long pid) {
        return getRecords(" WHERE r.pid = ?", args(pid));
    }

    /**
     * Every project's records, newest first.
     */
    public ArrayList<ModelProjectDetal> getAllTimelineProjectsList() {
        return getRecords("", args());
    }

    /**
     * Day "yyyy-MM-dd" to the ms tracked that day, keyed by the day of each record's end, which is
     * the day HomeActivity looks a record up by.
     */
    public LinkedHashMap<String, Long> getTotalDuration() {
        LinkedHashMap<String, Long> totals = new LinkedHashMap<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT end_time, end_time - start_time FROM records ORDER BY end_time", null)) {
            while (c.moveToNext()) {
                addTo(totals, Constant.getStandardDate(c.getLong(0), Constant.DATE_FORMAT_STANDARD), c.getLong(1));
            }
        }
        return totals;
    }

    /*
     *       Totals
     * */

    /**
     * The ms stored for the project and task (tid 0: the project's records without a task).
     */
    public long getDiffTimeOfProject(long pid, long tid) {
        return queryLong("SELECT SUM(end_time - start_time) FROM records WHERE pid = ? AND tid = ?", args(pid, tid));
    }

    public long getDiffTimeOfProjectIntoStatistic(long pid) {
        return queryLong("SELECT SUM(end_time - start_time) FROM records WHERE pid = ?", args(pid));
    }

    public ModelProjectDetal getProjectDataWithOpenAndCompleted(long pid) {
        ModelProjectDetal counts = new ModelProjectDetal();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT COUNT(*), IFNULL(SUM(done <> 0), 0) FROM tasks WHERE pid = ?", args(pid))) {
            c.moveToFirst();
            counts.setTotal_task(c.getInt(0));
            counts.setTotal_completed(c.getInt(1));
            counts.setTotal_open(c.getInt(0) - c.getInt(1));
        }
        return counts;
    }

    /*
     *       Reports (range titles and groupings as in the popup menus)
     * */

    /**
     * The first record's start and the last record's end (0 when there are none); callers pass
     * "Lifetime".
     */
    public ModelProjectDetal getLifetimeData(String title) {
        ModelProjectDetal lifetime = new ModelProjectDetal();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MIN(start_time), MAX(end_time) FROM records", null)) {
            c.moveToFirst();
            lifetime.setStarttime(c.getLong(0));
            lifetime.setEndtime(c.getLong(1));
        }
        return lifetime;
    }

    /**
     * One row per project tracked in the range: pid, project name, colour and its ms.
     */
    public ArrayList<ModelProjectDetal> getPieChartDataOfReportFragmane(String title) {
        return getTrackedList(title, false);
    }

    public ArrayList<ModelProjectDetal> geteProjectTrackedDailogsData(String title) {
        return getTrackedList(title, false);
    }

    /**
     * As the project rows, one per task, with tid, task name and done flag as well.
     */
    public ArrayList<ModelProjectDetal> geteTaskTrackedDailogsData(String title) {
        return getTrackedList(title, true);
    }

    /**
     * Keys 0, 1, 2... in time order, one per group of the project's records in the range: the
     * group's first day "yyyy-MM-dd" and its hours.
     */
    public LinkedHashMap<Integer, data_model> getProjectDurationReport(String title, long pid, String grouping) {
        LinkedHashMap<Integer, data_model> report = new LinkedHashMap<>();
        durationTitle = title;
        for (Map.Entry<String, Long> group : getGroupTotals(title, pid, grouping).entrySet()) {
            report.put(report.size(), new data_model(group.getKey(), group.getValue() / 3600000f));
        }
        return report;
    }

    /**
     * As getProjectDurationReport for all projects, with the group's ms.
     */
    public LinkedHashMap<Integer, date_model> getAllProjectDurationReport(String title, String grouping) {
        LinkedHashMap<Integer, date_model> report = new LinkedHashMap<>();
        for (Map.Entry<String, Long> group : getGroupTotals(title, 0, grouping).entrySet()) {
            report.put(report.size(), new date_model(group.getKey(), group.getValue()));
        }
        return report;
    }

    /**
     * The ms of the project's group whose label (first day) is given, within the range of the
     * last getProjectDurationReport (a week or month may begin before the range).
     */
    public long getDurationReportOnClickReport(String grouping, long pid, String label) {
        Long total = getGroupTotals(durationTitle, pid, grouping).get(label);
        return total == null ? 0 : total;
    }

    /**
     * Keys 0 = Sunday ... 6 = Saturday, only weekdays with time: that weekday's share of all the
     * project's time in percent.
     */
    public LinkedHashMap<Integer, StatisticsRowDBModel> getWeekDataByProjectPer(long pid) {
        LinkedHashMap<String, Long> weekdays = getGroupTotals(LIFETIME, pid, WEEKDAY);
        long total = 0;
        for (long ms : weekdays.values()) {
            total += ms;
        }
        LinkedHashMap<Integer, StatisticsRowDBModel> week = new LinkedHashMap<>();
        for (int day = 0; day < 7; day++) {
            Long ms = weekdays.get(String.valueOf(day));
            if (ms != null && ms > 0) {
                week.put(day, new StatisticsRowDBModel(String.valueOf(day), 100f * ms / total));
            }
        }
        return week;
    }

    /*
     *       Shared helpers
     * */

    /**
     * The ms of the records in the range (of one project, or all for pid 0), summed per group in
     * time order. A record counts in the range and group of its start.
     */
    private LinkedHashMap<String, Long> getGroupTotals(String title, long pid, String grouping) {
        long[] range = getRangeOf(title);
        String sql = "SELECT start_time, end_time - start_time FROM records WHERE start_time >= ? AND start_time < ?";
        String[] sqlArgs = args(range[0], range[1]);
        if (pid > 0) {
            sql += " AND pid = ?";
            sqlArgs = args(range[0], range[1], pid);
        }
        LinkedHashMap<String, Long> totals = new LinkedHashMap<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql + " ORDER BY start_time", sqlArgs)) {
            while (c.moveToNext()) {
                addTo(totals, getGroupKey(c.getLong(0), grouping), c.getLong(1));
            }
        }
        return totals;
    }

    /**
     * The [from, to) bounds for a range title: "Today" and "Last N days" run from midnight N-1
     * days ago to the coming midnight; "Lifetime" covers every record.
     */
    private static long[] getRangeOf(String title) {
        int days = title.equals("Today") ? 1 : title.startsWith("Last ") ? Integer.parseInt(title.split(" ")[1]) : 0;
        if (days == 0) {
            return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, 1);
        long to = day.getTimeInMillis();
        day.add(Calendar.DATE, -days);
        return new long[]{day.getTimeInMillis(), to};
    }

    /**
     * The group of a time: its day, the first day of its week or month ("yyyy-MM-dd"), or for
     * WEEKDAY its weekday number.
     */
    private static String getGroupKey(long time, String grouping) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        if (grouping.equals(WEEKDAY)) {
            return String.valueOf(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
        } else if (grouping.equals("Weekly")) {
            day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        } else if (grouping.equals("Monthly")) {
            day.set(Calendar.DAY_OF_MONTH, 1);
        }
        return Constant.getStandardDate(day.getTimeInMillis(), Constant.DATE_FORMAT_STANDARD);
    }

    private static void addTo(LinkedHashMap<String, Long> totals, String key, long ms) {
        Long sum = totals.get(key);
        totals.put(key, (sum == null ? 0L : sum) + ms);
    }

    private ArrayList<ModelProjectDetal> getTrackedList(String title, boolean perTask) {
        long[] range = getRangeOf(title);
        String sql = "SELECT p.id, p.name, p.colour, SUM(r.end_time - r.start_time) AS total"
                + (perTask ? ", t.id, t.name, t.done" : "")
                + " FROM records r JOIN projects p ON p.id = r.pid"
                + (perTask ? " JOIN tasks t ON t.id = r.tid" : "")
                + " WHERE r.start_time >= ? AND r.start_time < ?"
                + " GROUP BY " + (perTask ? "r.tid" : "r.pid") + " HAVING total > 0 ORDER BY total DESC";
        ArrayList<ModelProjectDetal> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args(range[0], range[1]))) {
            while (c.moveToNext()) {
                ModelProjectDetal row = new ModelProjectDetal();
                row.setPid(c.getLong(0));
                row.setProjectname(c.getString(1));
                row.setColor(c.getInt(2));
                row.setDefference(c.getLong(3));
                if (perTask) {
                    row.setTid(c.getLong(4));
                    row.setTaskname(c.getString(5));
                    row.setIs_done(c.getInt(6));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Tasks with tid, pid, name, done flag, tracked ms and is_running (1 for the task its project
     * is running now): the running one first, then open before done, oldest first.
     */
    private ArrayList<ModelProjectDetal> getTasks(String where, String[] whereArgs) {
        ArrayList<ModelProjectDetal> tasks = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT t.id, t.pid, t.name, t.done,"
                + " (SELECT IFNULL(SUM(r.end_time - r.start_time), 0) FROM records r WHERE r.tid = t.id),"
                + " IFNULL(p.running = 1 AND p.running_tid = t.id, 0) AS is_running"
                + " FROM tasks t LEFT JOIN projects p ON p.id = t.pid WHERE " + where
                + " ORDER BY is_running DESC, t.done, t.id", whereArgs)) {
            while (c.moveToNext()) {
                ModelProjectDetal task = new ModelProjectDetal();
                task.setTid(c.getLong(0));
                task.setPid(c.getLong(1));
                task.setTaskname(c.getString(2));
                task.setIs_done(c.getInt(3));
                task.setDefference(c.getLong(4));
                task.setIs_running(c.getInt(5));
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Records newest first with id, pid, tid, project name and colour, task name and done flag
     * (null name without a task), start, end and end - start.
     */
    private ArrayList<ModelProjectDetal> getRecords(String where, String[] whereArgs) {
        ArrayList<ModelProjectDetal> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT r.id, r.pid, r.tid, p.name, p.colour, t.name, t.done,"
                + " r.start_time, r.end_time FROM records r LEFT JOIN projects p ON p.id = r.pid"
                + " LEFT JOIN tasks t ON t.id = r.tid" + where
                + " ORDER BY r.start_time DESC, r.id DESC", whereArgs)) {
            while (c.moveToNext()) {
                ModelProjectDetal record = new ModelProjectDetal();
                record.setId(c.getLong(0));
                record.setPid(c.getLong(1));
                record.setTid(c.getLong(2));
                record.setProjectname(c.getString(3));
                record.setColor(c.getInt(4));
                record.setTaskname(c.getString(5));
                record.setIs_done(c.getInt(6));
                record.setStarttime(c.getLong(7));
                record.setEndtime(c.getLong(8));
                record.setDefference(record.getEndtime() - record.getStarttime());
                records.add(record);
            }
        }
        return records;
    }

    private static ContentValues recordValues(long pid, long tid, long start, long end) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("tid", tid);
        values.put("start_time", start);
        values.put("end_time", end);
        return values;
    }

    private int update(String table, long id, ContentValues values) {
        return getWritableDatabase().update(table, values, "id = ?", args(id));
    }

    private int delete(String table, String column, long value) {
        return getWritableDatabase().delete(table, column + " = ?", args(value));
    }

    /**
     * The first column of the first row, or null when there is none.
     */
    private String queryString(String sql, String[] sqlArgs) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, sqlArgs)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * As queryString for a number; 0 when there is no row or the value is NULL.
     */
    private long queryLong(String sql, String[] sqlArgs) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, sqlArgs)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private static String[] args(long... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }
}
