/*
 * Binds a list of time entries, each with start and end times, a duration and an optional task
 * with a done flag, into rows of a RecyclerView. Each row decides whether to show a date header by
 * comparing its start day with the entry directly above it, so consecutive entries on one day
 * share one header. An entry with no end time is shown as still tracking. Tapping a row hands the
 * entry and its current position to the click callback.
 */
package com.belraren.myhours.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.R;
import com.belraren.myhours.interfaces.RecyclerItemClickForPassingModel;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;
import java.util.Calendar;

public class ProjectsDetailAdapter extends RecyclerView.Adapter<ProjectsDetailAdapter.MyViewHolder> {

    public Context context;
    public ArrayList<ModelProjectDetal> modelFunctions;
    /**
     * Holds the entry of the row being bound; onBindViewHolder overwrites it on every call, so it
     * only refers to the current row while that call runs.
     */
    ModelProjectDetal model;
    RecyclerItemClickForPassingModel recyclerItemClick;


    public ProjectsDetailAdapter(Context context, ArrayList<ModelProjectDetal> modelFunctions, RecyclerItemClickForPassingModel recyclerItemClick) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.recyclerItemClick = recyclerItemClick;
    }

    @NonNull
    @Override
    public ProjectsDetailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.raw_projectdetail, parent, false);
        return new ProjectsDetailAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ProjectsDetailAdapter.MyViewHolder holder, int position) {
        model = modelFunctions.get(position);
        holder.time.setText(Constant.getFormatedTime(model.getDefference()));
        holder.starttime.setText(Constant.getTimeFormatted(context, model.getStarttime()));
        holder.endtime.setText(Constant.getTimeFormatted(context, model.getEndtime()));
        // A null, empty or all-whitespace task name hides the whole task area. The else branch
        // must set GONE because a recycled holder may still show the previous row's task.
        if (model.getTaskname() != null && model.getTaskname().trim().length() != 0) {
            holder.task.setText(model.getTaskname());
            holder.task.setVisibility(View.VISIBLE);
            holder.task_layout.setVisibility(View.VISIBLE);

            // An is_done of 0 means open, with the unchecked icon and the content color; any other
            // value, not only 1, gets the checked icon and the title color.
            if (model.getIs_done() == 0) {
                holder.is_done.setImageResource(R.drawable.un_checked);
                holder.task.setTextColor(context.getResources().getColor(R.color.text_content));
            } else {

                holder.is_done.setImageResource(R.drawable.checked);
                holder.task.setTextColor(context.getResources().getColor(R.color.text_title));
            }
        } else {
            holder.task_layout.setVisibility(View.GONE);
        }
        holder.time.setText(Constant.getFormatedTime(model.getDefference()));

        // The first row always shows its header with a day label. Later rows compare only with the
        // row directly above, so the list must be ordered by start time for headers to group days.
        // For example, entries at 09:00 and 17:00 on one day hide the second header, while 23:00
        // followed by 08:00 the next day shows it.
        if (position > 0) {
            Calendar calender = Calendar.getInstance();
            calender.setTimeInMillis(model.getStarttime());
            Calendar c = Calendar.getInstance();
            // Both calendars keep the current hour of day and zero the minute, second and
            // millisecond. Year, month and day are copied from each start time, so the equals
            // check turns on those three date fields.
            c.set(Calendar.MONTH, calender.get(Calendar.MONTH));
            c.set(Calendar.YEAR, calender.get(Calendar.YEAR));
            c.set(Calendar.DAY_OF_MONTH, calender.get(Calendar.DAY_OF_MONTH));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            Calendar calender1 = Calendar.getInstance();
            calender1.setTimeInMillis(modelFunctions.get(position - 1).getStarttime());
            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.MONTH, calender1.get(Calendar.MONTH));
            c1.set(Calendar.YEAR, calender1.get(Calendar.YEAR));
            c1.set(Calendar.DAY_OF_MONTH, calender1.get(Calendar.DAY_OF_MONTH));
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);
            if (c.equals(c1)) {
                holder.dateHeader.setVisibility(View.GONE);
                // The date text is still set while the header is hidden, so a recycled view holds
                // this row's date rather than a stale one.
                holder.date.setText(Constant.getFromatedDate(model.getStarttime()));
            } else {
                // Visible headers get the day label built from the formatted date, whereas hidden
                // ones keep the plain formatted date.
                holder.date.setText(Constant.getDayLabel(context, Constant.getFromatedDate(model.getStarttime())));
                holder.dateHeader.setVisibility(View.VISIBLE);
            }
        } else {

            holder.date.setText(Constant.getDayLabel(context, Constant.getFromatedDate(model.getStarttime())));
            holder.dateHeader.setVisibility(View.VISIBLE);

        }
        // An end time of zero or less marks an entry that is still running, so the tracking label
        // replaces the duration. The end time goes INVISIBLE, not GONE, so it keeps its space in
        // the row.
        if (model.getEndtime() <= 0) {
            holder.tracking.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
            holder.endtime.setVisibility(View.INVISIBLE);
        } else {
            holder.tracking.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
            holder.endtime.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    /**
     * Looks up every row view once per holder and attaches the click listener here, so binding
     * never adds another listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView starttime, date, time, tracking, endtime, task;
        LinearLayout dateHeader, task_layout;
        ImageView is_done;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            starttime = itemView.findViewById(R.id.starttime);
            endtime = itemView.findViewById(R.id.endtime);
            time = itemView.findViewById(R.id.time);
            date = itemView.findViewById(R.id.date);
            task = itemView.findViewById(R.id.task);
            tracking = itemView.findViewById(R.id.tracking);
            dateHeader = itemView.findViewById(R.id.dateHeader);
            is_done = itemView.findViewById(R.id.is_done);
            task_layout = itemView.findViewById(R.id.task_layout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the model passed matches where the
                    // row sits now, not where it was bound; a row being removed has none.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        recyclerItemClick.onClick(modelFunctions.get(getAdapterPosition()), getAdapterPosition());
                    }


                }
            });

        }
    }
}
