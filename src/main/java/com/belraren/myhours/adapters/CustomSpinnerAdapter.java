/*
 * Supplies spinner rows from a list of SpinnerRowModel. The closed spinner's row comes from
 * getView and each row of the open list from getDropDownView, and both go through getRow. getRow
 * reuses a recycled view when one is passed, then sets the label and the visibility of the
 * selection mark. The list is held by reference, so changes to it show the next time the spinner
 * draws. Item ids are simply the positions.
 */
package com.belraren.myhours.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraren.myhours.R;
import com.belraren.myhours.models.SpinnerRowModel;

import java.util.ArrayList;

/**
 * Spinner rows showing each model's label. In the drop-down list the selected row carries a mark;
 * the closed spinner shows it only when markInClosedView is true.
 */
public class CustomSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<SpinnerRowModel> list;
    boolean markInClosedView;

    public CustomSpinnerAdapter(Context context, ArrayList<SpinnerRowModel> list, boolean markInClosedView) {
        this.context = context;
        this.list = list;
        this.markInClosedView = markInClosedView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing markInClosedView here is what keeps the mark out of the closed spinner when it
        // is false.
        return getRow(position, convertView, parent, markInClosedView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent, true);
    }

    private View getRow(int position, View convertView, ViewGroup parent, boolean showMark) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_spinner_item, parent, false);
        }
        TextView txtLabel = convertView.findViewById(R.id.txtSpinnerLabel);
        ImageView imgSelected = convertView.findViewById(R.id.imgSpinnerSelected);
        txtLabel.setText(list.get(position).getLabel());
        // Both branches set the mark, because a recycled view keeps the visibility of its last
        // row. INVISIBLE keeps the mark's space, so labels line up whether marked or not.
        if (showMark && list.get(position).isSelected()) {
            imgSelected.setVisibility(View.VISIBLE);
        } else {
            imgSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
