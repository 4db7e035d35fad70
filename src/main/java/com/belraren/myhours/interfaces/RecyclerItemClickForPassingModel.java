package com.belraren.myhours.interfaces;

import com.belraren.myhours.models.ModelProjectDetal;

/**
 * A tap on a row, handing over the row's model and its adapter position.
 */
public interface RecyclerItemClickForPassingModel {

    void onClick(ModelProjectDetal model, int position);
}
