/*
 * Shows the project report list. onBindViewHolder fills each row from its ModelProjectDetal, works
 * out its percentage against the sum of every row's tracked time, and picks the text colour from
 * the model's selected flag. A row tap hands its adapter position to the
 * NewRecordRecyclerClickTask. The caller's list is kept by reference, so the caller can change
 * selection flags or times and then notify the adapter to redraw. The rounded percentages need not
 * add up to 100.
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
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;

/**
 * Project report rows: colour, project name, time tracked and its share of all rows' time in
 * percent. Selected entries get the highlight text colour.
 */
public class ProjectReportAdapter extends RecyclerView.Adapter<ProjectReportAdapter.MyViewHolder> {
    /**
     * Shared with the caller, which changes selection flags in it and reads the entry at a clicked
     * position.
     */
    ArrayList<ModelProjectDetal> modelFunctions;
    NewRecordRecyclerClickTask recycleonClick;

    public Context context;

    public ProjectReportAdapter(Context context, ArrayList<ModelProjectDetal> modelFunctions, NewRecordRecyclerClickTask recycleonClick) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.recycleonClick = recycleonClick;
    }

    @NonNull
    @Override
    public ProjectReportAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.raw_project_report_recycler, parent, false);
        return new ProjectReportAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectReportAdapter.MyViewHolder holder, int position) {
        ModelProjectDetal model = modelFunctions.get(position);
        holder.name.setText(model.getProjectname());
        holder.time.setText(Constant.getFormatedTime(model.getDefference()));
        holder.color.setBackgroundColor(Constant.getColorCode(context, model.getColor()));
        // Share of the sum of every row, rounded to a whole percent; e.g. 3600000 of 5400000 gives 67.
        long total = 0;
        // The sum is taken over the whole list at every bind, so a row's share follows the current
        // list once it is rebound. For example, three rows of equal time each show 33, which makes
        // 99 in all.
        for (int i = 0; i < modelFunctions.size(); i++) {
            total = total + modelFunctions.get(i).getDefference();
        }
        // A total of 0, as when every row has 0 ms, shows 0 and avoids dividing by zero.
        // Multiplying by 100f first carries out the division in float, so the fraction is kept
        // until the rounding.
        holder.percent.setText(String.valueOf(total > 0 ? Math.round(model.getDefference() * 100f / total) : 0));
        // Both branches set all four colours, because a recycled holder keeps the colours of its
        // previous row.
        if (model.isIs_selected()) {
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
        public TextView time, name, symbol, percent;
        LinearLayout color;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            symbol = itemView.findViewById(R.id.symbol);
            percent = itemView.findViewById(R.id.percent);
            color = itemView.findViewById(R.id.color);
            // The listener is set once per holder, and the position is read at tap time, so it
            // follows rows that have moved since they were bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is reported, and the caller looks up the entry itself.
                    recycleonClick.onClick(getAdapterPosition());
                }
            });
        }
    }
}
