package com.belraren.myhours.interfaces;

/**
 * Row callbacks of a project list: a plain tap on a row, and a tap on its start button.
 */
public interface RecyclerItemClick {

    void onClick(long pid, long tid);

    void onStartClick(long pid, long startTime, long tid);
}
