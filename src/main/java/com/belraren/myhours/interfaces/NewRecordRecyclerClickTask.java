package com.belraren.myhours.interfaces;

/**
 * A tap on the row at the given adapter position.
 */
public interface NewRecordRecyclerClickTask {

    void onClick(int position);
}
