/*
 * Shows MagRes entries in a RecyclerView, with a Glide-loaded thumbnail plus type and "new" hints.
 * The item view type encodes the height/width ratio read from an asset PuzzleInfo.xml, and
 * onCreateViewHolder decodes it to size each cell. For that reason, setItemSize and setOrientation
 * must be called before holders are created. The constructor registers the adapter with the
 * MagDataWrapper singleton. Each update posts a message to the handler, which refreshes the list,
 * and unregisterObserver must be called to drop that registration. A tap calls onResUse for
 * bundled or already stored resources and onResClick otherwise.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.miribex.square.support.puzzle.Puzzle;
import com.miribex.square.support.puzzle.PuzzleInfoParser;
import com.miribex.square.mag.res.mag.MagRes;
import com.bumptech.glide.Glide;
import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagDataWrapper;
import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.aurona.lib.io.FileLocation;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.ScreenInfoUtil;

public class MagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {
    private List<MagRes> resList;
    /**
     * Consulted on each tap to decide whether a resource is already available.
     */
    MagStore store;
    private Context context;

    public MagListAdapter(Context context, Listener listener) {
        this.context = context;
        store = new MagStore(context);
        MagDataWrapper.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        MagDataWrapper.getInstance().deleteObserver(this);
    }

    /**
     * -1 means no explicit size, so holders keep the layout params from the inflated item.
     */
    int itemSizeDp = -1;

    public void setItemSize(int itemSizeDp) {
        this.itemSizeDp = itemSizeDp;
    }

    public void setResList(List<MagRes> resList) {
        // Copies the list, so later changes to the caller's list do not affect the adapter until
        // this is called again.
        this.resList = new ArrayList<>(resList);
        notifyDataSetChanged();
    }

    private int orientation;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getItemCount() {
        if (resList == null) {
            return 0;
        }
        return resList.size();
    }

    // view type carries the height/width ratio of the puzzle, scaled by 1000
    @Override
    public int getItemViewType(int position) {
        // The asset XML is parsed on every call. Non-asset resources and parse failures leave
        // puzzle null, which falls back to 1x1.
        MagRes res = resList.get(position);
        Puzzle puzzle = null;
        if (res.getResType() == WBRes.LocationType.ASSERT) {
            try {
                String resAddr = res.getResAddr();
                puzzle = PuzzleInfoParser.parse(context.getResources().getAssets().open(resAddr + "PuzzleInfo.xml"));
                if (puzzle != null) {
                    puzzle.setResAddr(resAddr);
                    puzzle.setFileLocation(FileLocation.ASSERT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int width = 1;
        int height;
        if (puzzle != null) {
            width = puzzle.getWidth();
            height = puzzle.getHeight();
        } else {
            height = 1;
        }
        // For example, a 1080x1920 puzzle gives (int)(1920 / 1080 * 1000) = 1777. Zero or negative
        // sizes give 1000, a square cell.
        return width > 0 && height > 0 ? (int) (height * 1.0f / width * 1000.0f) : 1000;
    }

    /**
     * Created with no Looper argument, so notifyDataSetChanged runs on the thread that built the
     * adapter, whatever thread calls update.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        };
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MagRes res = resList.get(position);
        final MagViewHolder vh = (MagViewHolder) holder;
        ImageView icon = vh.icon;
        String resPath = res.getImage();
        if (res.getResType() == WBRes.LocationType.ASSERT) {
            resPath = "file:///android_asset/" + res.getResAddr() + "thumbnail.post";
            vh.typeHint.setVisibility(View.GONE);
        } else {
            vh.typeHint.setVisibility(View.VISIBLE);
        }
        Glide.with(context).asBitmap().load(resPath).placeholder(R.drawable.place_holder_img).into(icon);
        // Holders are recycled, so the hint is cleared before it is shown again only for new
        // resources.
        if (vh.newHint.getVisibility() == View.VISIBLE) {
            vh.newHint.setVisibility(View.GONE);
        }
        if (res.isNew()) {
            vh.newHint.setVisibility(View.VISIBLE);
            vh.newHint.setImageResource(R.drawable.material_new);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_mag_lib_item, parent, false);
        // Dividing by 1000 recovers the ratio, so 1777 becomes 1.777.
        return new MagViewHolder(v, viewType / 1000f);
    }

    class MagViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final View cardView;
        private final ImageView typeHint;
        private final ImageView newHint;

        public MagViewHolder(View itemView, float ratio) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_material_icon);
            cardView = itemView.findViewById(R.id.cardView);
            if (itemSizeDp > 0) {
                // Vertical lists keep the width fixed and set height = width * ratio. Horizontal
                // lists keep the height fixed and set width = height / ratio. For example, with
                // 300 px and a ratio of 1.5, vertical gives 300x450 and horizontal gives 200x300.
                if (orientation == RecyclerView.VERTICAL) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenInfoUtil.dip2px(context, itemSizeDp),
                            (int) (ScreenInfoUtil.dip2px(context, itemSizeDp) * ratio));
                    itemView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (ScreenInfoUtil.dip2px(context, itemSizeDp) / ratio),
                            ScreenInfoUtil.dip2px(context, itemSizeDp));
                    itemView.setLayoutParams(layoutParams);
                }
            }
            typeHint = itemView.findViewById(R.id.res_type_hint);
            newHint = itemView.findViewById(R.id.res_new_hint);
            itemView.setOnClickListener(v -> onCardClick(v));
        }

        private void onCardClick(View v) {
            int adapterPosition = getAdapterPosition();
            // The holder has no position, as happens during removal.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            MagRes res = resList.get(adapterPosition);
            // Bundled assets and resources already in the store are used directly. Anything else
            // goes to onResClick.
            if (store.isMagExist(res) || res.getResType() == WBRes.LocationType.ASSERT) {
                onResUse(res);
            } else {
                onResClick(res);
            }
        }
    }

    /**
     * Throws NullPointerException unless a subclass overrides it.
     */
    public void onResClick(MagRes res) {
        throw null;
    }

    /**
     * Throws NullPointerException unless a subclass overrides it.
     */
    public void onResUse(MagRes res) {
        throw null;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The what value 1 matches the check in the handler.
        handler.sendEmptyMessage(1);
    }

    public interface Listener {
    }
}
