package com.belraren.myhours.models;

/**
 * One row of a project, task or time record list. Which fields are filled depends on the list:
 * project rows carry pid, name, colour and running state; task rows tid, name, done flag, tracked
 * time and is_running; record rows id, pid, tid, names, start, end and their difference.
 */
public class ModelProjectDetal {
    private long pid;
    private long tid;
    private long id;
    private String projectname;
    private String taskname;
    private long starttime;
    private long endtime;
    private long defference;
    private int is_done;
    private int is_running;
    private int color;
    private long totalDuration;
    private boolean is_selected;
    private int total_task;
    private int total_open;
    private int total_completed;

    public ModelProjectDetal() {
    }

    /**
     * A project row; the arguments follow DemoDB.AddProductMas, with the new id second.
     */
    public ModelProjectDetal(String projectname, long pid, int is_running, long starttime, long tid, int color) {
        this.projectname = projectname;
        this.pid = pid;
        this.is_running = is_running;
        this.starttime = starttime;
        this.tid = tid;
        this.color = color;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getDefference() {
        return defference;
    }

    public void setDefference(long defference) {
        this.defference = defference;
    }

    public int getIs_done() {
        return is_done;
    }

    public void setIs_done(int is_done) {
        this.is_done = is_done;
    }

    public int getIs_running() {
        return is_running;
    }

    public void setIs_running(int is_running) {
        this.is_running = is_running;
    }

    /**
     * A palette index 0-19 for Constant.getColorCode, not a colour value.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Milliseconds tracked on the day of this record; set by HomeActivity for the day headers.
     */
    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public int getTotal_task() {
        return total_task;
    }

    public void setTotal_task(int total_task) {
        this.total_task = total_task;
    }

    public int getTotal_open() {
        return total_open;
    }

    public void setTotal_open(int total_open) {
        this.total_open = total_open;
    }

    public int getTotal_completed() {
        return total_completed;
    }

    public void setTotal_completed(int total_completed) {
        this.total_completed = total_completed;
    }
}
