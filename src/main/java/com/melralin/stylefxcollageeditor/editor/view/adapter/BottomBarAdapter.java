/*
 * Shows a list of EffectConfig entries as icon-and-title rows. Tapping a row first calls the
 * entry's resource provider with the entry's name, then stores the tapped adapter position in
 * selectedPosition and rebinds every row with notifyDataSetChanged. The adapter keeps the caller's
 * list itself, so getItemCount and binding see later changes to that list once the adapter is
 * notified.
 */
package com.melralin.stylefxcollageeditor.editor.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.data.EffectConfig;

import java.util.List;

public class BottomBarAdapter extends RecyclerView.Adapter<BottomBarAdapter.BottomBarViewHolder> {

	private final List<EffectConfig> items;
	private final Context context;
	private int selectedPosition;

	class BottomBarViewHolder extends RecyclerView.ViewHolder {

		private final ImageView icon;
		private final TextView title;
		/**
		 * Set only by bind; a holder that has never been bound has null here, and a tap on it only
		 * updates the selection.
		 */
		private EffectConfig item;

		BottomBarViewHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(R.id.bottomimg);
			title = itemView.findViewById(R.id.bottomtv);
			itemView.setOnClickListener(v -> onItemClick(v));
		}

		private void onItemClick(View v) {
			if (item != null)
				item.getResource().provide(item.getName());

			// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no current
			// position, for example during a pending layout.
			selectedPosition = getAdapterPosition();
			notifyDataSetChanged();
		}

		void bind(EffectConfig item) {
			this.item = item;
			// getType is used as the drawable resource id for the icon.
			icon.setImageResource(item.getType());
			title.setText(item.getName());
		}
	}

	public BottomBarAdapter(Context context, List<EffectConfig> items) {
		this.context = context;
		this.items = items;
	}

	@NonNull
	@Override
	public BottomBarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.bottombar_item, parent, false);
		return new BottomBarViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull BottomBarViewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}
}
