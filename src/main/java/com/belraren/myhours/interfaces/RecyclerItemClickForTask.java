package com.belraren.myhours.interfaces;

/**
 * Row callbacks of the home timeline: a row tap, its start button, and its done mark (the row's
 * model already holds the new done state when onClickForTaskNameUpdate is called).
 */
public interface RecyclerItemClickForTask {

    void onClick(long pid, long tid);

    void onStartClick(long pid, long startTime, long tid);

    void onClickForTaskNameUpdate(int position);
}
