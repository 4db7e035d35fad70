/*
 * Shows a row of color swatches, one for each integer color value in the list. The swatch at
 * positionOfBorder is marked with an outer ring and a center mark. Tapping a swatch moves the mark
 * there, reports the tapped position to the callback and rebinds every row so the old mark
 * disappears.
 */
package com.belraren.myhours.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.R;
import com.belraren.myhours.interfaces.NewRecordRecyclerClickTask;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    public Context context;
    public ArrayList<Integer> modelFunctions;
    boolean ForMaintainLayoyt;
    NewRecordRecyclerClickTask recyclerItemClick;
    /**
     * Index of the marked swatch; a value that matches no position, such as -1, leaves every
     * swatch unmarked.
     */
    int positionOfBorder;

    public RecyclerViewAdapter(Context context, ArrayList<Integer> modelFunctions, boolean ForMaintainLayoyt, int positionOfBorder, NewRecordRecyclerClickTask recyclerItemClick) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.ForMaintainLayoyt = ForMaintainLayoyt;
        this.recyclerItemClick = recyclerItemClick;
        this.positionOfBorder = positionOfBorder;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.colorview_layout, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.color.setCardBackgroundColor(modelFunctions.get(position));
        // The outer card takes the same color as the swatch, so the ring matches the color it
        // surrounds.
        holder.outside.setCardBackgroundColor(modelFunctions.get(position));
        if (position == positionOfBorder) {
            holder.outside.setVisibility(View.VISIBLE);
            holder.center.setVisibility(View.VISIBLE);
        } else {
            holder.outside.setVisibility(View.GONE);
            holder.center.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView color, outside, center;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.color);
            outside = itemView.findViewById(R.id.outside);
            center = itemView.findViewById(R.id.center);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is updated before notifyDataSetChanged so the rebind sees the new
                    // index. For example, with the mark on 2, tapping 5 sets it to 5, then row 2
                    // hides its ring and row 5 shows it.
                    positionOfBorder = getAdapterPosition();
                    recyclerItemClick.onClick(getAdapterPosition());
                    notifyDataSetChanged();


                }
            });

        }
    }
}
