/*
 * Backs a photo-picker grid in which each entry of a list of maps supplies an image path under the
 * key "path", and one extra trailing cell shows an add image until the list reaches the maximum
 * count. getCount decides how many cells exist, and getView treats any position past the end of
 * the list as that add cell. Deleting a cell removes its file from disk and its entry from the
 * list, then refreshes the grid. getOllpaths joins the remaining paths for the caller.
 */
package com.pelratro.pazz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.lidroid.xutils.BitmapUtils;
import com.pelratro.tchhybrid.R;
import com.pelratro.utils.ClImageActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

public class GridViewAddImgesAdpter extends BaseAdapter {
    /**
     * The caller's list is stored as given, so removals made by the delete button also change that
     * list.
     */
    private List<Map<String, Object>> datas;
    private LayoutInflater inflater;
    private Context context;
    private int maxImages = 6;
    /**
     * Loads each photo cell's image from its file path.
     */
    private BitmapUtils bitmapUtils;

    public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
        bitmapUtils = new BitmapUtils(context);
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getMaxImages() {
        return maxImages;
    }

    /**
     * Reduces each map's text form to the bare path, so each map must hold only the path key. For
     * two maps holding /a.jpg and /b.jpg the result is "/a.jpg,/b.jpg," with a trailing comma, and
     * an empty list gives an empty string.
     */
    public String getOllpaths() {
        String allpaths = "";
        for (int i = 0; i < datas.size(); i++) {
            allpaths += datas.get(i).toString().replace("{path=", "").replace("}", "") + ",";
        }
        return allpaths;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    /**
     * @Title: 返回item数：图片数加一个添加按钮，达到maxImages时不再显示添加按钮
     */

    @Override
    public int getCount() {
        // With no list, only the add cell is shown.
        int count = 1;
        if (datas != null) {
            count = datas.size() + 1;
        }
        // With maxImages 6, five images give 6 cells (five plus add) and six images give 6 cells
        // (no add), so the add cell stops showing at maxImages images.
        if (count > maxImages) {
            return datas.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in a new list before redrawing, so later counts and clicks act on it.
     */
    public void notifyDataSetChanged(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0 to size minus one are photos, and the one position after them is the add
        // cell.
        if (datas != null && position < datas.size()) {
            holder.ivimage_add.setVisibility(View.GONE);
            holder.ivimage.setVisibility(View.VISIBLE);
            // The file is resolved now, so the delete click removes the file this cell was bound
            // to.
            final File file = new File(datas.get(position).get("path").toString());
            bitmapUtils.display(holder.ivimage, datas.get(position).get("path").toString());
            holder.btdel.setVisibility(View.VISIBLE);
            // The listener keeps this position. The refresh after the removal binds the visible
            // cells again, so the cells after it get their shifted positions.
            holder.btdel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View b) {
                    if (file.exists()) {
                        file.delete();
                    }
                    datas.remove(position);
                    notifyDataSetChanged();
                }

            });
            // Reads the path again at click time and passes it to the viewer under the "imagepath"
            // extra.
            holder.ivimage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View b) {
                    Intent intent = new Intent(context, ClImageActivity.class);
                    intent.putExtra("imagepath", datas.get(position).get("path").toString());
                    context.startActivity(intent);
                }

            });

        } else {
            // Cell views are reused for both photo and add cells, so each branch sets the
            // visibility of all three child views.
            Glide.with(context).load(R.drawable.image_add).priority(Priority.HIGH).centerCrop().into(holder.ivimage_add);
            holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.ivimage_add.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.btdel.setVisibility(View.GONE);
            holder.ivimage_add.setVisibility(View.VISIBLE);
            holder.ivimage.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches one cell's three child views and is stored as the view's tag, so reused cells skip
     * the lookups.
     */
    public class ViewHolder {
        public final View root;
        public final ImageView ivimage_add;
        public final ImageView ivimage;//照片
        public final Button btdel;//删除

        public ViewHolder(View root) {
            ivimage = (ImageView) root.findViewById(R.id.iv_image);
            ivimage_add = (ImageView) root.findViewById(R.id.iv_image_add);
            btdel = (Button) root.findViewById(R.id.bt_del);
            this.root = root;
        }
    }
}
