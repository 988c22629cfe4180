/*
 * Flattens a list of top-level resources into one horizontal list of effect cells: group resources
 * expand into their members, and any other resource counts as one cell. For each top-level entry
 * it records the flat position where that entry starts, so a tab row can map groups to positions
 * and back. Binding gives the first two cells a small width and the third a thin divider width,
 * loads icons from assets, resource ids or Glide, and marks the selected cell. A click reports an
 * EffectRes to the listener. An online material whose content is not unpacked yet is first
 * downloaded as a zip, unpacked, and reported only if it is still selected. selectedPosition is
 * shared by bind, the click path and setSelectedPosition, and updateData must run whenever the
 * resource list changes.
 */
package com.melralin.stylefxcollageeditor.editor.effect.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melralin.stylefxcollageeditor.editor.effect.EffectDownloads;
import com.melralin.stylefxcollageeditor.editor.effect.EffectHelper;
import com.melralin.stylefxcollageeditor.editor.effect.NetworkUtil;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.WBEMaterialRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.EffectRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.GroupRes;
import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.ScreenInfoUtil;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ItemHolder> {
    private Context context;
    /**
     * The top-level list as passed in, so each index here matches the same index in
     * groupStartIndexes; findGroupIndex searches it.
     */
    private List<WBRes> resources;
    /**
     * The flat list that adapter positions index into; initData rebuilds it.
     */
    private final List<WBRes> items = new ArrayList<>();
    /**
     * A value of -1 means no cell is selected. Position 0 is never stored here by either selection
     * path.
     */
    private int selectedPosition = -1;
    private AdapterItemClickListener listener;
    /**
     * Holds one ascending entry per top-level resource: the flat index of its first item. For
     * example, a group of 2, a plain resource and a group of 3 give [0, 2, 3] over 6 items. An
     * empty group repeats the next start, so 2, 0, 3 gives [0, 2, 2].
     */
    private final List<Integer> groupStartIndexes = new ArrayList<>();

    /**
     * These widths are converted from dp to pixels once, in the constructor, and bind compares
     * layout widths against them.
     */
    private final int normalWidth;
    private final int smallWidth;
    private final int dividerWidth;

    public EffectAdapter(List<WBRes> resources, Context context) {
        normalWidth = ScreenInfoUtil.dip2px(context, 56.0F);
        smallWidth = ScreenInfoUtil.dip2px(context, 38.0F);
        dividerWidth = ScreenInfoUtil.dip2px(context, 1.0F);
        initData(context, resources);
    }

    /**
     * Clears and refills both lists, so calling it again never appends to old data. EffectGroupRes
     * and GroupRes add all their members, and every other resource adds itself alone. The running
     * index always equals items.size(), which keeps each start in step with items.
     */
    private synchronized void initData(Context context, List<WBRes> resources) {
        Log.e("jie", "initData: Start");
        this.context = context;
        this.resources = resources;
        int index = 0;
        groupStartIndexes.clear();
        items.clear();
        int i = 0;
        while (i < resources.size()) {
            WBRes group = resources.get(i);
            if (group instanceof EffectGroupRes) {
                items.addAll(((EffectGroupRes) group).getResList());
                groupStartIndexes.add(index);
                index += ((EffectGroupRes) group).getResList().size();
            } else if (group instanceof GroupRes) {
                items.addAll(((GroupRes) group).getList_res());
                groupStartIndexes.add(index);
                index += ((GroupRes) group).getList_res().size();
            } else {
                items.add(group);
                groupStartIndexes.add(index);
                index++;
            }
            i++;
        }
        Log.e("jie", "initData: End");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the top-level index of the EffectGroupRes whose group id equals the given one,
     * skipping entries of any other type. Returns -1 if nothing matches or no resources are set.
     */
    public int findGroupIndex(EffectGroupRes groupRes) {
        if (resources != null) {
            for (int i = 0; i < resources.size(); i++) {
                WBRes res = resources.get(i);
                if (res instanceof EffectGroupRes) {
                    if (((EffectGroupRes) res).getGroupId().equals(groupRes.getGroupId())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Scans the starts from the last group back and returns the first group whose start is at most
     * pos. With [0, 2, 3], pos 4 gives 2 and pos 2 gives 1. With [0, 2, 2], pos 2 gives 2, so an
     * empty group is never returned. A negative pos or an empty list falls through to 0.
     */
    public int groupForPosition(int pos) {
        int groupSize = groupStartIndexes.size();
        for (int i = groupSize - 1; i >= 0; i--) {
            int start = groupStartIndexes.get(i);
            if (pos >= start) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Any index outside the list maps to position 0, including the -1 that findGroupIndex returns
     * when nothing matches.
     */
    public int positionForGroup(int index) {
        if (index > -1 && index < groupStartIndexes.size()) {
            return groupStartIndexes.get(index);
        }
        return 0;
    }

    /**
     * Reuses the context kept from construction and redraws every row, because both item order and
     * count may differ after the rebuild.
     */
    public void updateData(List<WBRes> resources) {
        Log.e("ExpListView", "notifyDataChanged: ");
        initData(context, resources);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_style3_adapter_item, parent, false);
        return new ItemHolder(view);
    }

    public void setOnItemClickListener(AdapterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A position of 0 redraws that row but does not become the selected position. The position
     * must lie within items, since items.get at the end is called on it.
     */
    public void setSelectedPosition(int position) {
        int oldSelect = selectedPosition;
        if (position != 0) {
            selectedPosition = position;
        }

        // Both the old and the new row are redrawn so that only one selection mark shows.
        if (oldSelect != -1) {
            notifyItemChanged(oldSelect);
        }
        notifyItemChanged(position);
        // A material without unpacked content returns here, before the listener is called, and no
        // download is started from this path. Unpacked content is converted to an EffectRes and
        // reported with category 0.
        WBRes res = items.get(position);
        if (res instanceof WBEMaterialRes) {
            WBEMaterialRes materialRes = (WBEMaterialRes) res;
            if (!materialRes.isContentExist()) {
                return;
            } else {
                res = EffectHelper.toEffectRes(context, materialRes);
            }
        }
        if (res instanceof EffectRes) {
            if (listener != null) {
                listener.onItemSelected(position, 0, (EffectRes) res);
            }
        }
    }

    public interface AdapterItemClickListener {
        void onItemSelected(int position, int category, EffectRes res);
    }

    /**
     * Holds the views of one cell. bind redraws them from a flat position, and every click goes
     * through onItemClick.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        View rootView;
        View contentLayout;
        ImageView mainImage;
        TextView nameText;
        ImageView selectImage;
        ProgressBar progressBar;
        ImageView downloadImage;

        public ItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentLayout = itemView.findViewById(R.id.ly_root);
            mainImage = itemView.findViewById(R.id.img_main);
            nameText = itemView.findViewById(R.id.textname);
            selectImage = (ImageView) itemView.findViewById(R.id.textselect);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            downloadImage = (ImageView) itemView.findViewById(R.id.img_download);
            rootView.setOnClickListener(view -> onItemClick(view));
        }

        private void onItemClick(View view) {
            // getAdapterPosition can be negative while a layout is pending, and the range check
            // drops such clicks along with stale ones.
            int position = getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                return;
            }

            // position 2 is the divider item
            if (position == 2) {
                return;
            }
            WBRes res = items.get(position);
            if (res instanceof WBEMaterialRes) {
                final WBEMaterialRes materialRes = (WBEMaterialRes) res;
                // A zip without unpacked content is the state that bind shows as downloading, so a
                // repeated click during a download does nothing.
                if (!materialRes.isContentExist()) {
                    if (materialRes.isZipExist()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        Toast.makeText(context.getApplicationContext(), "Download failed, Please open the network!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // These views are updated directly rather than through bind, so the spinner
                    // and the mark appear at once. The previous row is redrawn only if the
                    // selection actually moved.
                    progressBar.setVisibility(View.VISIBLE);
                    downloadImage.setVisibility(View.GONE);
                    int oldSelect = selectedPosition;
                    if (position != 0) {
                        selectedPosition = position;
                    }
                    if (oldSelect != -1 && selectedPosition != oldSelect) {
                        notifyItemChanged(oldSelect);
                    }

                    // The mark is shown with no image, which matches bind's rule of blanking the
                    // mark of a selected material while its zip exists.
                    selectImage.setVisibility(View.VISIBLE);
                    selectImage.setImageBitmap(null);
                    nameText.setSelected(true);
                    // The callbacks capture the position from the moment of the click and refer
                    // back to it after the download, whatever this holder shows by then.
                    materialRes.downloadcontentRes(context, materialRes.getData_zip(), materialRes.getContentDownFilePath(), new EffectDownloads.DownloadCallback() {
                        @Override
                        public void onDownloadFailed() {
                            // The row is redrawn by position, as this holder may show another item
                            // by now. Removing the partial zip makes bind show the download icon
                            // again, so the item can be retried.
                            notifyItemChanged(position);
                            materialRes.deleteZip(materialRes.getContentDownFilePath());
                            Toast.makeText(context.getApplicationContext(), "Download failed, Please open the network!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownloadProgress(Integer... progresses) {
                            Log.e("TAG", "onProgressUpdate: " + Arrays.toString(progresses));
                        }

                        @Override
                        public void onDownloadFinished(Object object) {
                            try {
                                // A failed unpack is only printed. The zip is deleted either way,
                                // so after a failure neither content nor zip exists and bind shows
                                // the download icon again.
                                materialRes.upZip(materialRes.getContentDownFilePath(), materialRes.getContentFilePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                materialRes.deleteZip(materialRes.getContentDownFilePath());
                            }
                            // bind redraws the row by position, as this holder may show another
                            // item by now: the mark once unpacked, else the download icon.
                            notifyItemChanged(position);
                            // Fires the listener only if the content was unpacked and the user has
                            // not picked another item during the download.
                            if (selectedPosition == position && materialRes.isContentExist()) {
                                if (listener != null) {
                                    EffectRes effect = (EffectRes) EffectHelper.toEffectRes(context, materialRes);
                                    listener.onItemSelected(position, 0, effect);
                                }
                            }
                        }
                    });
                    // Returning here skips the listener and the full redraw below; reporting waits
                    // for onDownloadFinished.
                    return;
                }
                // Content that is already unpacked is converted and reported straight away, like a
                // local effect.
                res = EffectHelper.toEffectRes(context, materialRes);
            }
            // The listener is told first and the selection is moved afterwards; the category is
            // always 0.
            if (res instanceof EffectRes) {
                if (listener != null) {
                    listener.onItemSelected(position, 0, (EffectRes) res);
                }
            }
            if (position != 0) {
                selectedPosition = position;
            }
            // Redraws every row so that the old mark disappears and the new one appears.
            notifyDataSetChanged();
        }

        public void bind(int position) {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            // Cells 0 and 1 are narrow, cell 2 is the divider and every other cell gets the normal
            // width. Layout params are set only when the width differs, which avoids a fresh
            // layout pass on each bind of a recycled view.
            if (position == 0 || position == 1) {
                if (layoutParams.width != smallWidth) {
                    layoutParams.width = smallWidth;
                    contentLayout.setLayoutParams(layoutParams);
                }
            } else if (position == 2) {
                if (layoutParams.width != dividerWidth) {
                    layoutParams.width = dividerWidth;
                    contentLayout.setLayoutParams(layoutParams);
                }
            } else {
                if (layoutParams.width != normalWidth) {
                    layoutParams.width = normalWidth;
                    contentLayout.setLayoutParams(layoutParams);
                }
            }

            WBRes res = items.get(position);
            boolean isMaterial = res instanceof WBEMaterialRes;
            // A material has three states. Unpacked content shows no indicator, a present zip
            // shows the spinner, and otherwise the download icon appears. Non-material cells hide
            // both indicators.
            if (isMaterial) {
                WBEMaterialRes materialRes = (WBEMaterialRes) res;
                if (!materialRes.isContentExist()) {
                    if (materialRes.isZipExist()) {
                        downloadImage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        downloadImage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    downloadImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                downloadImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            // Asset icons are decoded on every bind; a null file name clears the image.
            if (res.getIconType() == WBRes.LocationType.ASSERT) {
                if (res.getIconFileName() != null) {
                    Bitmap bitmap = BitmapDecoder.decodeAssetBitmap(context.getResources(), res.getIconFileName());
                    if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                        mainImage.setImageBitmap(bitmap);
                    }
                } else {
                    mainImage.setImageBitmap(null);
                }
            } else if (res.getIconType() == WBRes.LocationType.ONLINE) {
                // Online icons load through Glide only for materials, cached with every disk cache
                // strategy and showing a placeholder while loading. Other online resources get no
                // image.
                if (isMaterial) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(((WBEMaterialRes) res).getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)).dontAnimate()).placeholder(R.drawable.material_glide_load_default_60)).into(mainImage);
                } else {
                    mainImage.setImageBitmap(null);
                }
            } else {
                // Any other location type is taken as a drawable resource id.
                mainImage.setImageResource(res.getIconID());
            }

            nameText.setText(res.getShowText());

            if (selectedPosition == position) {
                selectImage.setVisibility(View.VISIBLE);
                nameText.setSelected(true);
            } else {
                selectImage.setVisibility(View.GONE);
                nameText.setSelected(false);
            }

            // Cells 0 and 1, and a selected material whose zip still exists, get an empty mark
            // image, while the rest get the drawable. For an unselected row this only matters
            // later, because its mark is hidden above.
            if (position == 0 || position == 1 || (selectedPosition == position && isMaterial && ((WBEMaterialRes) res).isZipExist())) {
                selectImage.setImageBitmap(null);
            } else {
                selectImage.setImageResource(R.drawable.huanggan);
            }
        }
    }
}
