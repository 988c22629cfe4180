/*
 * Lists the stickers of an ImageResSelection as thumbnails, each with a download badge shown only
 * when ImageRes.needsDownload reports true for the stored context. Binding fetches the ImageRes by
 * position from the selection and loads it with ImageRes.loadInto. A tap on the thumbnail hands
 * the bound ImageRes to the StickerSelectListener, if one is set.
 */
package com.melralin.stylefxcollageeditor.editor.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.data.ImageResSelection;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

/**
 * Shows the stickers of one ImageResSelection; the row count and each row's data come straight from the
 * group.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

	/**
	 * Used at bind time for loading thumbnails and for the download check; inflation uses the
	 * parent's context instead.
	 */
	final Context context;
	private final ImageResSelection source;
	/**
	 * Optional; while it is null, taps on thumbnails do nothing.
	 */
	private StickerSelectListener listener;

	public StickerAdapter(Context context, ImageResSelection source) {
		this.context = context;
		this.source = source;
	}

	@Override
	public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
		ImageRes imageRes = source.getImage(position);
		holder.bind(imageRes);
	}

	@NonNull
	@Override
	public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_bottom_sticker_item, parent,false);
		return new StickerViewHolder(view);
	}

	public void setListener(StickerSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return source.getImageCount();
	}

	class StickerViewHolder extends RecyclerView.ViewHolder {

		private final ImageView thumbnail;
		private final ImageView downloadIcon;
		private ImageRes item;

        public StickerViewHolder(@NonNull View itemView) {
        	super(itemView);

			thumbnail = itemView.findViewById(R.id.imageView);
			downloadIcon = itemView.findViewById(R.id.download);

			// Only the thumbnail view gets a click listener; the rest of the row has none.
			thumbnail.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
        	// item is the ImageRes from the latest bind, so a recycled holder reports the sticker
        	// it currently shows.
        	if (listener != null)
        		listener.onStickerSelected(item);
		}

		public void bind(ImageRes itemData) {
			this.item = itemData;
			itemData.loadInto(context, thumbnail);
			// Both branches set visibility because holders are reused: a holder that showed the
			// badge for one sticker must hide it when rebound to one that needs no download.
			if (itemData.needsDownload(context)){
				downloadIcon.setVisibility(View.VISIBLE);
			}else
				downloadIcon.setVisibility(View.GONE);
		}
	}

	public interface StickerSelectListener {
		void onStickerSelected(ImageRes item);
	}
}
