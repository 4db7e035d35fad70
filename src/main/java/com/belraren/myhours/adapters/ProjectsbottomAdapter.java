/*
 * Lists projects in a bottom sheet, each row showing the project name, its first letter
 * upper-cased and a color swatch resolved from the stored color value. A tap on a row reports the
 * entry's project and task ids. A tap on the start icon first takes a new timestamp from
 * Constant.getNewTime() and reports it with the same ids.
 */
package com.belraren.myhours.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.R;
import com.belraren.myhours.interfaces.RecyclerItemClick;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;

public class ProjectsbottomAdapter extends RecyclerView.Adapter<ProjectsbottomAdapter.MyViewHolder> {
    public Context context;
    public ArrayList<ModelProjectDetal> modelFunctions;
    RecyclerItemClick recyclerItemClick;
    /**
     * Last start timestamp taken by any row's start icon. All holders share it and every start tap
     * overwrites it; it stays 0 until the first tap.
     */
    long startTime=0;

    public ProjectsbottomAdapter(Context context, ArrayList<ModelProjectDetal> modelFunctions, RecyclerItemClick recyclerItemClick) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.recyclerItemClick = recyclerItemClick;
    }

    @NonNull
    @Override
    public ProjectsbottomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.raw_projectbottom_bottomsheet, parent, false);
        return new ProjectsbottomAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ProjectsbottomAdapter.MyViewHolder holder, int position) {
        ModelProjectDetal model = modelFunctions.get(position);
        holder.name.setText(model.getProjectname());
        // The stored color value becomes a displayable color through Constant.getColorCode, which
        // needs the context.
        holder.color.setBackgroundColor(Constant.getColorCode(context,model.getColor()));
        // charAt(0) needs at least one character, so an empty name clears the initial of the
        // holder's previous row. The initial is upper-cased.
        if (!model.getProjectname().isEmpty() && model.getProjectname().length() > 0) {
            holder.firsttext.setText(String.valueOf(model.getProjectname().toUpperCase().charAt(0)));
        } else {
            holder.firsttext.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name, date, firsttext;
        public ImageView start;
        View color;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            firsttext = itemView.findViewById(R.id.firsttext);
            start = itemView.findViewById(R.id.start);
            color = itemView.findViewById(R.id.color);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids are read from the entry at the holder's adapter position at tap
                    // time, so they follow the row even after the list has shifted.
                    recyclerItemClick.onClick(modelFunctions.get(getAdapterPosition()).getPid(), modelFunctions.get(getAdapterPosition()).getTid());
                }
            });
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timestamp is taken when the icon is tapped, not when the row was bound,
                    // and it is stored in the shared field before the callback receives it.
                    startTime= Constant.getNewTime();
                    recyclerItemClick.onStartClick(modelFunctions.get(getAdapterPosition()).getPid(), startTime, modelFunctions.get(getAdapterPosition()).getTid());
                }
            });

        }
    }
}
