/*
 * Shows a list of image files as rows that all share one width, with a height taken from the first
 * image's aspect ratio. Paths are added one at a time through addPath, and each addition refreshes
 * the list. getView measures an image file only once, on the first bind, and reuses that size for
 * every later row. Decoded bitmaps are kept in a BitmapCache keyed by path until clearCache is
 * called.
 */
package com.sysalor.drawshow.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.BitmapCache;
import com.sysalor.drawshow.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Gif播放图片适配器
 */
public class BitmapListAdapter extends BaseAdapter {
    /**
     * File paths in display order. getCount, getItem and getView all index into this list.
     */
    public List<String> paths = new ArrayList<String>();
    /**
     * Target row width in pixels, passed in by the caller. It is the base for the derived
     * imageHeight.
     */
    private int imageWidth;
    private int imageHeight;
    private Context context;
    private BaseViewHolder viewHolder;
    /**
     * Stays null until the first getView call. Its non-null value is what marks that the row size
     * has already been measured.
     */
    private Options decodeOptions;
    private BitmapCache bitmapCache = new BitmapCache();

    public BitmapListAdapter(Context context, int widthT) {
        this.context = context;
        imageWidth = widthT;
    }

    public void clearCache() {
        bitmapCache.clearCache();
    }

    public void addPath(String path) {
        paths.add(path);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        if (convert == null) {
            convert = LayoutInflater.from(context).inflate(R.layout.convert_item, parent, false);
        }

        viewHolder = new BaseViewHolder(convert);
        ImageView imageView = viewHolder.getView(R.id.itemImg);

        // Runs once per adapter, using whichever position is bound first. For example, with a
        // width of 300 and a first image of 600x400, the height becomes 300*400/600 = 200 for
        // every row.
        if (decodeOptions == null) {
            decodeOptions = new Options();
            Options options = new Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the outWidth and outHeight fields are filled in
            // and no pixels are loaded.
            BitmapFactory.decodeFile(paths.get(position), options);

            if (options.outWidth > 0 && options.outHeight > 0) {
                imageHeight = (int) (imageWidth * options.outHeight * 1.0f / options.outWidth);
            } else {
                // If the file is missing or cannot be decoded, its bounds come back as zero or
                // less, so rows fall back to squares.
                imageHeight = imageWidth;
            }

            decodeOptions.outHeight = imageHeight;
            decodeOptions.outWidth = imageWidth;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        imageView.setLayoutParams(params);
        try {
            // A cache hit skips decoding the file again. On a miss, a successful decode is stored,
            // and a null result is not cached, so it is retried on the next bind.
            Bitmap bitmap = bitmapCache.getBitmap(paths.get(position));
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(paths.get(position), decodeOptions);
                if (bitmap != null) {
                    //缓存
                    bitmapCache.putBitmap(paths.get(position), bitmap);
                }
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure is only logged, and the recycled view is still returned with whatever
            // image it held before.
            LogUtil.logVerbose("error", "GifAdapter: pos=" + position + ", cnt=" + paths.size() + ". " + e.getMessage());
        }
        return convert;
    }
}
