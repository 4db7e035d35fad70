/*
 * Builds each timeline row from a ModelProjectDetal record. onBindViewHolder checks the record
 * above to decide whether to show the day header, then fills in the project, the optional task and
 * the start and end times. MyViewHolder wires three taps to the RecyclerItemClickForTask callback.
 * The list is shared by reference with the caller, and the done toggle writes into it directly
 * before telling the caller, so list and screen agree before anything is saved. Each tap reads the
 * adapter position at tap time.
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
import com.belraren.myhours.interfaces.RecyclerItemClickForTask;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;

/**
 * Home timeline: one row per time record, with a day header (Today, Yesterday or the date, and the
 * day's total) above the first record of each day. Days go by the record's end time, as the day
 * totals do, and a day's records must sit next to each other in the list.
 */
public class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.MyViewHolder> {

    public Context context;
    public ArrayList<ModelProjectDetal> modelFunctions;
    RecyclerItemClickForTask recyclerItemClick;

    public ProjectsAdapter(Context context, ArrayList<ModelProjectDetal> modelFunctions, RecyclerItemClickForTask recyclerItemClick) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.recyclerItemClick = recyclerItemClick;
    }

    @NonNull
    @Override
    public ProjectsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.raw_timeline, parent, false);
        return new ProjectsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectsAdapter.MyViewHolder holder, int position) {
        ModelProjectDetal model = modelFunctions.get(position);
        // The day key is a formatted date string of the end time, compared as text with the row
        // above. For example, rows ending on days A, A and B get headers only at positions 0 and
        // 2.
        String day = Constant.getFromatedDate(model.getEndtime());
        // The first row, and every row whose day differs from the row above, gets a header.
        if (position == 0 || !day.equals(Constant.getFromatedDate(modelFunctions.get(position - 1).getEndtime()))) {
            holder.date.setText(Constant.getDayLabel(context, day));
            // The day total is read from the model's own totalDuration, not summed here, so the
            // caller must set it at least on the first record of each day.
            holder.day_total.setText(Constant.getFormatedTime(model.getTotalDuration()));
            holder.dateHeader.setVisibility(View.VISIBLE);
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }

        holder.project_name.setText(model.getProjectname());
        holder.color.setBackgroundColor(Constant.getColorCode(context, model.getColor()));
        // A null or blank task name hides the task row.
        if (model.getTaskname() != null && model.getTaskname().trim().length() != 0) {
            holder.task.setText(model.getTaskname());
            // Only 0 shows the empty box; any other value counts as done.
            if (model.getIs_done() == 0) {
                holder.is_done.setImageResource(R.drawable.un_checked);
            } else {
                holder.is_done.setImageResource(R.drawable.checked);
            }
            holder.task_layout.setVisibility(View.VISIBLE);
        } else {
            holder.task_layout.setVisibility(View.GONE);
        }
        // The duration on the right is the model's stored difference and is not recomputed from
        // these two times.
        holder.timing.setText(Constant.getTimeFormatted(context, model.getStarttime()) + " - " + Constant.getTimeFormatted(context, model.getEndtime()));
        holder.time.setText(Constant.getFormatedTime(model.getDefference()));
    }

    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, day_total, project_name, task, timing, time;
        LinearLayout dateHeader, task_layout;
        /**
         * start is wired only for taps and is never changed at bind, so it looks the same on every
         * row.
         */
        ImageView is_done, start;
        View color;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateHeader = itemView.findViewById(R.id.dateHeader);
            date = itemView.findViewById(R.id.date);
            day_total = itemView.findViewById(R.id.day_total);
            color = itemView.findViewById(R.id.color);
            project_name = itemView.findViewById(R.id.project_name);
            task_layout = itemView.findViewById(R.id.task_layout);
            is_done = itemView.findViewById(R.id.is_done);
            task = itemView.findViewById(R.id.task);
            timing = itemView.findViewById(R.id.timing);
            time = itemView.findViewById(R.id.time);
            start = itemView.findViewById(R.id.start);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the record's pid and tid, not its position, so the callee deals with
                    // a project and task rather than a row; tid is 0 for a record without a task.
                    recyclerItemClick.onClick(modelFunctions.get(getAdapterPosition()).getPid(), modelFunctions.get(getAdapterPosition()).getTid());
                }
            });
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The time is taken at the tap.
                    recyclerItemClick.onStartClick(modelFunctions.get(getAdapterPosition()).getPid(), Constant.getNewTime(), modelFunctions.get(getAdapterPosition()).getTid());
                }
            });
            is_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The models are flipped first, on every row of the same task; the callback
                    // then saves the tapped row's state.
                    int position = getAdapterPosition();
                    ModelProjectDetal model = modelFunctions.get(position);
                    // A value of 0 becomes 1 and any other value becomes 0. For example, a task
                    // that appears in three records flips in all three rows, and notifyItemChanged
                    // redraws each of them.
                    int isDone = model.getIs_done() == 0 ? 1 : 0;
                    for (int i = 0; i < modelFunctions.size(); i++) {
                        if (modelFunctions.get(i).getTid() == model.getTid()) {
                            modelFunctions.get(i).setIs_done(isDone);
                            notifyItemChanged(i);
                        }
                    }
                    // The position is passed after the loop, so the model at that position already
                    // holds the new flag when the callee reads it.
                    recyclerItemClick.onClickForTaskNameUpdate(position);
                }
            });
        }
    }
}
