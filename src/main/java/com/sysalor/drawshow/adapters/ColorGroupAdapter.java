/*
 * Lists colour palettes. Each row shows a group name, a nested 8-column grid of colour swatches
 * backed by ColorListAdapter, and a corner icon that switches between add and delete. All nested
 * grids share one view pool and one selection listener. A tap on any swatch sends that swatch's
 * string to the listener. Rebinding a recycled row swaps out the previous touch listener, so taps
 * are not reported twice.
 */
package com.sysalor.drawshow.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.ColorBean;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;

import java.util.List;

public class ColorGroupAdapter extends BaseQuickAdapter<ColorBean.ListBean, BaseViewHolder> {
    /**
     * Shared by every nested grid so swatch views can be reused across palette rows instead of
     * each grid inflating its own.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private OnColorSelectListener colorSelectListener;

    public ColorGroupAdapter(int layoutResId, List<ColorBean.ListBean> data) {
        super(layoutResId, data);
    }

    protected void bindGroup(BaseViewHolder helper, ColorBean.ListBean colorGroup) {
        helper.setText(R.id.title, colorGroup.getPaletteName());
        // A new swatch adapter and layout manager are built on every bind. Nothing from the row's
        // previous group is reused.
        ColorListAdapter colorListAdapter = new ColorListAdapter(R.layout.rv_item_color_picker_color, colorGroup.getColorGroup());
        RecyclerView rvColor = helper.getView(R.id.recyclerView);
        DsGridLayoutManager dsGridLayoutManager = new DsGridLayoutManager(mContext, 8);
        // Lets the grid's children go back to the shared pool when the grid is detached, so other
        // rows can pick them up.
        dsGridLayoutManager.setRecycleChildrenOnDetach(true);
        rvColor.setLayoutManager(dsGridLayoutManager);
        rvColor.setAdapter(colorListAdapter);
        rvColor.setRecycledViewPool(recycledViewPool);
        // Groups of type 0 or 2 show the add icon, and every other type shows the delete icon.
        helper.setImageResource(R.id.iv_close, colorGroup.groupType == 0 || colorGroup.groupType == 2 ? R.mipmap.bg_color_picker_add : R.mipmap.bg_color_picker_delete);
        // For type 0 both the icon's click listener and its registered child-click id are removed.
        // A recycled holder last bound to another type would otherwise still report icon clicks.
        if (colorGroup.groupType != 0) {
            helper.addOnClickListener(R.id.iv_close);
        } else {
            helper.getView(R.id.iv_close).setOnClickListener(null);
            helper.getChildClickViewIds().remove(R.id.iv_close);
        }
        // The previous touch listener is kept in the view's tag. Without removing it, each rebind
        // would add another listener and one tap would fire the callback several times.
        Object previousTouchListener = rvColor.getTag(R.id.recyclerView);
        if (previousTouchListener != null) {
            rvColor.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) previousTouchListener);
        }
        OnItemClickListener touchListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (colorSelectListener != null) {
                    // Assumes the nested adapter's data are colour strings, which holds because it
                    // is always a ColorListAdapter.
                    colorSelectListener.colorSelect((String) adapter.getData().get(position));
                }
            }
        };
        rvColor.addOnItemTouchListener(touchListener);
        rvColor.setTag(R.id.recyclerView, touchListener);
    }


    /**
     * Despite the "add" name, this keeps only one listener and replaces any earlier one.
     */
    public void addOnColorItemSelectListener(OnColorSelectListener onColorSelectListener) {
        colorSelectListener = onColorSelectListener;
    }

    public interface OnColorSelectListener {
        void colorSelect(String colors);
    }

    @Override
    protected void convert(BaseViewHolder holder, ColorBean.ListBean item) {
        bindGroup(holder, item);
    }
}
