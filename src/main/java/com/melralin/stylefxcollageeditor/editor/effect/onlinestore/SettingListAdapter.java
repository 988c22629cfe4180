/*
 * RecyclerView adapter for the settings list of effect groups. Each row shows the group's icon,
 * from assets or loaded online with Glide, its display text, a drag handle and a delete button.
 * Touching the handle asks the ItemListener to start a drag. Delete removes the group's unpacked
 * content files, resets its stored order value, removes it from the shared list and tells the
 * listener. The list is the same object SettingListView reorders and saves.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.ResManagerInterface;

import java.io.File;
import java.util.List;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.preference.PreferenceStore;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ItemViewHolder> {
    private ItemListener listener;
    private Context context;
    /**
     * Shared with SettingListView, so removals made here change the list it saves in saveOrder.
     */
    private List<EffectGroupRes> items;
    private ResManagerInterface resManager;
    private int selectedPosition;

    public SettingListAdapter(Context context, List<EffectGroupRes> items, ResManagerInterface resManager) {
        this.context = context;
        this.items = items;
        this.resManager = resManager;
    }

    /**
     * 清空目录下所有的文件，但是不删除目录
     */
    private static boolean clearDirectoryContents(String path) {
        // Returns false for a missing path or a path that is not a directory. Files are deleted
        // directly, and each subdirectory is emptied and removed through
        // deleteDirectoryRecursively, which calls back into this method. The result is true only
        // if at least one subdirectory was found, so a directory holding only files returns false
        // after they are deleted.
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        boolean status = false;
        String[] tmplist = dir.list();
        for (int i = 0; i < tmplist.length; i++) {
            File tmp;
            // Avoids a doubled separator when the path already ends with one: "a/" plus "b" gives
            // "a/b".
            if (path.endsWith(File.separator)) {
                tmp = new File(path + tmplist[i]);
            } else {
                tmp = new File(path + File.separator + tmplist[i]);
            }
            if (tmp.isFile()) {
                tmp.delete();
            }
            if (tmp.isDirectory()) {
                clearDirectoryContents(path + "/" + tmplist[i]);
                deleteDirectoryRecursively(path + "/" + tmplist[i]);
                status = true;
            }
        }
        return status;
    }

    /**
     * Empties the directory, then deletes the directory itself. A null name is ignored, and
     * exceptions are printed rather than thrown.
     */
    private static void deleteDirectoryRecursively(String dirname) {
        if (dirname == null) return;
        try {
            String path = dirname;
            clearDirectoryContents(path);
            path = path.toString();
            File myFilePath = new File(path);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_adapteritem_settinglist, parent, false);
        return new ItemViewHolder(view);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        View dragView;
        View deleteView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(R.id.img_main);
            nameView = (TextView)itemView.findViewById(R.id.text_name);
            dragView = itemView.findViewById(R.id.btn_drag);
            deleteView = itemView.findViewById(R.id.btn_delete);
            // Any touch on the handle, not only the first down event, calls onDragStart. Returning
            // false lets the touch continue. There is no null check, so the listener must be set
            // before rows are touched.
            dragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    listener.onDragStart(true, ItemViewHolder.this);
                    return false;
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range check drops taps on a row with no current adapter position.
                    int pos = getAdapterPosition();
                    if(pos < 0 || pos >= items.size()){
                        return;
                    }
                    EffectGroupRes effect = items.get(pos);
                    String name = effect.getName();
                    clearDirectoryContents(((EffectGroupRes) effect).getContentFilePath());
                    // A group that already has a stored order value gets "0"; a group with none
                    // gets no entry written.
                    if (PreferenceStore.get(context, resManager.getOrderKey(), name) != null) {
                        PreferenceStore.put(context, resManager.getOrderKey(), name, "0");
                    }
                    // No notification happens between the check and here, so getAdapterPosition()
                    // still equals pos for both the removal and the removal notice.
                    items.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    // Lets SettingListView show its empty view once the last group is deleted.
                    if (listener != null) {
                        listener.onItemsChanged();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0 || position >= items.size()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(position, items.get(position));
                    }
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * A row whose group is null or has no items is skipped entirely, so none of its views are
         * set.
         */
        public void bind(List<EffectGroupRes> items, int position) {
            EffectGroupRes effectRes = items.get(position);
            if (effectRes == null || effectRes.getResList() == null || effectRes.getResList().size() <= 0) {
                return;
            }

            if (effectRes.getIconType() == WBRes.LocationType.ASSERT) {
                Bitmap bitmap = BitmapUtil.loadAssetBitmap(context.getResources(), effectRes.getIconFileName());
                iconView.setImageBitmap(bitmap);
            }else if(effectRes.getIconType() == WBRes.LocationType.ONLINE){
                String url = effectRes.getBanner();
                // Online icons use the banner URL, a placeholder while loading, a 300 by 300
                // target size and center cropping.
                Glide.with(itemView.getContext()).load(url).apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_340).override(300, 300)).centerCrop().into(iconView);
            }

            // The null test is on the name, but the text shown comes from getShowText().
            if (effectRes.getName() != null) {
                nameView.setText("" + effectRes.getShowText());
            } else {
                nameView.setText("");
            }
            deleteView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Implemented by SettingListView, which forwards clicks, updates the empty view and starts
     * drags.
     */
    public interface ItemListener {
        void onItemClick(int pos, WBRes res);

        void onItemsChanged();

        void onDragStart(boolean down, ItemViewHolder viewHolder);
    }
}
