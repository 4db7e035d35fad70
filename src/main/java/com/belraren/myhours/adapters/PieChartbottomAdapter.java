/*
 * Binds ModelProjectDetal rows into the report bottom sheet. Each row gets a colour swatch from
 * the model's palette index and the tracked time formatted by Constant. What its name line shows
 * depends on dailog_tracking, which is fixed when the adapter is built. Positions map straight
 * onto the list, which is held by reference, so the caller must notify the adapter after changing
 * it.
 */
package com.belraren.myhours.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.R;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;

/**
 * Bottom-sheet list of tracked time: dailog_tracking 0 shows a row per project, any other value a
 * row per task with its project's name under it.
 */
public class PieChartbottomAdapter extends RecyclerView.Adapter<PieChartbottomAdapter.MyViewHolder> {
    public Context context;
    public ArrayList<ModelProjectDetal> modelFunctions;
    int dailog_tracking;

    public PieChartbottomAdapter(Context context, ArrayList<ModelProjectDetal> modelFunctions, int dailog_tracking) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.dailog_tracking = dailog_tracking;
    }

    @NonNull
    @Override
    public PieChartbottomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.raw_report_bottomsheet, parent, false);
        return new PieChartbottomAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PieChartbottomAdapter.MyViewHolder holder, int position) {
        ModelProjectDetal model = modelFunctions.get(position);
        // The stored colour is a palette index, and Constant.getColorCode turns it into the colour
        // drawn.
        holder.color.setBackgroundColor(Constant.getColorCode(context, model.getColor()));
        holder.time.setText(Constant.getFormatedTime(model.getDefference()));
        // Only 0 selects project rows; 1, 2 or any other value gives task rows. In task rows, a
        // task whose name is null leaves the name line empty while the project line still shows.
        if (dailog_tracking == 0) {
            holder.name.setText(model.getProjectname());
            holder.project.setVisibility(View.GONE);
        } else {
            holder.name.setText(model.getTaskname());
            holder.project.setText(model.getProjectname());
            holder.project.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, project, time;
        View color;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            project = itemView.findViewById(R.id.project);
            time = itemView.findViewById(R.id.time);
            color = itemView.findViewById(R.id.color);
        }
    }
}
