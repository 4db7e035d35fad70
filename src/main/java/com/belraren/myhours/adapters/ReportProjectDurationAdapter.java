/*
 * Lists report rows, each with a date, a formatted duration and a color read from a map of date
 * entries, and highlights rows whose selected flag is set. Rows are looked up by a map key equal
 * to the adapter position, and a tap reports only that position to the callback.
 */
package com.belraren.myhours.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.R;
import com.belraren.myhours.interfaces.NewRecordRecyclerClickTask;
import com.belraren.myhours.models.date_model;
import com.belraren.myhours.utils.Constant;

import java.util.LinkedHashMap;

public class ReportProjectDurationAdapter extends RecyclerView.Adapter<ReportProjectDurationAdapter.MyViewHolder> {
    /**
     * Keyed by row index: get(position) boxes the int into an Integer key, so the map needs a key
     * for every position from 0 to size minus 1. Insertion order does not matter, because lookup
     * is by key, not by iteration.
     */
    LinkedHashMap<Integer, date_model> modelFunctions;
    NewRecordRecyclerClickTask recycleonClick;

    public Context context;


    public ReportProjectDurationAdapter(Context context, LinkedHashMap<Integer, date_model> modelFunctions, NewRecordRecyclerClickTask recycleonClick) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.recycleonClick = recycleonClick;
    }

    @NonNull
    @Override
    public ReportProjectDurationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.raw_project_report_recycler, parent, false);
        return new ReportProjectDurationAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ReportProjectDurationAdapter.MyViewHolder holder, int position) {

        holder.name.setText(Constant.getFomattedStringDate(modelFunctions.get(position).getDate()));
        holder.time.setText(Constant.getFormatedTime(modelFunctions.get(position).getDifference()));
        holder.color.setBackgroundColor(Constant.getColorCode(context,modelFunctions.get(position).getColor()));
        // Selected rows switch all four text views to textcolor and other rows to text_content.
        // Both branches set every view, so a recycled holder does not keep the previous row's
        // highlight.
        if (modelFunctions.get(position).isIs_selected()) {
            holder.time.setTextColor(context.getResources().getColor(R.color.textcolor));
            holder.symbol.setTextColor(context.getResources().getColor(R.color.textcolor));
            holder.percent.setTextColor(context.getResources().getColor(R.color.textcolor));
            holder.name.setTextColor(context.getResources().getColor(R.color.textcolor));
        } else {
            holder.time.setTextColor(context.getResources().getColor(R.color.text_content));
            holder.symbol.setTextColor(context.getResources().getColor(R.color.text_content));
            holder.percent.setTextColor(context.getResources().getColor(R.color.text_content));
            holder.name.setTextColor(context.getResources().getColor(R.color.text_content));
        }
    }

    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  time, name, symbol, percent;
        LinearLayout color;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            symbol = itemView.findViewById(R.id.symbol);
            percent = itemView.findViewById(R.id.percent);
            color = itemView.findViewById(R.id.color);

            // The color swatch, percentage and symbol are hidden once, when the holder is created.
            // Binding never changes their visibility, so they stay hidden for every row.
            color.setVisibility(View.GONE);
            percent.setVisibility(View.GONE);
            symbol.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position read at tap time is passed, not the date entry itself.
                    recycleonClick.onClick(getAdapterPosition());

                }
            });

        }
    }
}
