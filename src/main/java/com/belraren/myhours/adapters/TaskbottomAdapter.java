/*
 * Lists the tasks of a project in one of two modes chosen by the ForLayout flag: an editable mode
 * and a pick mode. The flag picks the row layout, the listeners attached in the holder, and
 * whether binding colors the background of a running task. In editable mode the done icon toggles
 * the task's flag in the list and redraws the row, the start icon reports a new start time, and a
 * row tap asks for a task-name update. In pick mode a row tap only reports the position and task
 * id.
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
import com.belraren.myhours.interfaces.NewRecyclerItemClickForTask;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;

public class TaskbottomAdapter extends RecyclerView.Adapter<TaskbottomAdapter.MyViewHolder> {
    public Context context;
    public ArrayList<ModelProjectDetal> modelFunctions;
    NewRecyclerItemClickForTask recyclerClickTask;
    /**
     * Read by onCreateViewHolder, onBindViewHolder and each holder's constructor. main_row_layout
     * is looked up only when it is true.
     */
    boolean ForLayout;

    public TaskbottomAdapter(Context context, ArrayList<ModelProjectDetal> modelFunctions, boolean ForLayout, NewRecyclerItemClickForTask recyclerClickTask) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.recyclerClickTask = recyclerClickTask;
        this.ForLayout = ForLayout;
    }

    @NonNull
    @Override
    public TaskbottomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        if (ForLayout) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.raw_tasklist, parent, false);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.raw_tasklist1, parent, false);
        }


        return new TaskbottomAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull TaskbottomAdapter.MyViewHolder holder, int position) {
        ModelProjectDetal model = modelFunctions.get(position);
        holder.task_name.setText(model.getTaskname());
        holder.time.setText(Constant.getFormatedTime(model.getDefference()));
        // An is_done of 0 means open, with the unchecked icon and the content color; any other
        // value counts as done.
        if (model.getIs_done() == 0) {
            holder.is_done.setImageResource(R.drawable.un_checked);
            holder.task_name.setTextColor(context.getResources().getColor(R.color.text_content));
        } else {

            holder.is_done.setImageResource(R.drawable.checked);
            holder.task_name.setTextColor(context.getResources().getColor(R.color.text_title));
        }

        // The running-task background is set only in editable mode, the only mode that looks up
        // main_row_layout. An is_running of 1 tints the row, and any other value resets it to
        // white, which also clears a tint left by a recycled holder.
        if (ForLayout) {
            if (model.getIs_running() == 1){
                holder.main_row_layout.setBackgroundColor(context.getResources().getColor(R.color.running_task));
            }else {
                holder.main_row_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

    }


    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout color;
        public TextView task_name;
        ImageView is_done;
        TextView time;
        public LinearLayout start;
        LinearLayout main_row_layout;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            task_name = itemView.findViewById(R.id.task_name);
            is_done = itemView.findViewById(R.id.is_done);
            time = itemView.findViewById(R.id.time);
            start = itemView.findViewById(R.id.start);

            if (ForLayout) {
                main_row_layout = itemView.findViewById(R.id.main_row_layout);
                // Toggles the flag on the entry held in modelFunctions, so the list itself
                // changes. The icon and text color are then set on this holder directly, without a
                // notify call. The callback gets the position and task id afterwards and sees the
                // flag already flipped; for example, an is_done of 0 becomes 1 and the row shows
                // the checked icon with the title color.
                is_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ForLayout) {
                            int isDone = modelFunctions.get(getAdapterPosition()).getIs_done();
                            if (isDone == 0) {
                                modelFunctions.get(getAdapterPosition()).setIs_done(1);
                            } else {
                                modelFunctions.get(getAdapterPosition()).setIs_done(0);
                            }

                            if (modelFunctions.get(getAdapterPosition()).getIs_done() == 0) {
                                is_done.setImageResource(R.drawable.un_checked);
                                task_name.setTextColor(context.getResources().getColor(R.color.text_content));
                            } else {

                                is_done.setImageResource(R.drawable.checked);
                                task_name.setTextColor(context.getResources().getColor(R.color.text_title));
                            }
                            recyclerClickTask.onClick(getAdapterPosition(), modelFunctions.get(getAdapterPosition()).getTid());
                        }

                    }
                });

                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (ForLayout) {
                            // The start time is taken at the tap. The callback receives the
                            // project id, that time, the task id and the row position.
                            long startTime = Constant.getNewTime();
                            recyclerClickTask.onStartClick(modelFunctions.get(getAdapterPosition()).getPid(), startTime, modelFunctions.get(getAdapterPosition()).getTid(), getAdapterPosition());
                        }
                    }
                });


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap in editable mode only passes the position for renaming; it
                        // neither toggles the done flag nor starts timing.
                        recyclerClickTask.onClickForTaskNameUpdate(getAdapterPosition());
                    }
                });

            } else {
                // In pick mode this holder sets no listener on the done or start icons. The row
                // tap sends the same position and task id pair that the done toggle sends in
                // editable mode.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ForLayout) {
                            recyclerClickTask.onClick(getAdapterPosition(), modelFunctions.get(getAdapterPosition()).getTid());
                        }
                    }
                });
            }


        }
    }
}
