package com.belraren.myhours.interfaces;

/**
 * Row callbacks of a task list: a tap (or done tick) with the task id, the start button with the
 * start time, and a tap asking to rename the task.
 */
public interface NewRecyclerItemClickForTask {

    void onClick(int position, long tid);

    void onStartClick(long pid, long startTime, long tid, int position);

    void onClickForTaskNameUpdate(int position);
}
