/*
 * Shows a dialog listing color groups and reports the group the user taps to one registered
 * listener. The list starts with the default groups from ColorPalette, and groups fetched from the
 * server are appended when they arrive. buildDialog inflates the layout and keeps it in
 * contentView, and initViews then looks up its views there, so initViews must run after
 * buildDialog. A tapped row is cast to ColorBean.ListBean and passed to the listener, if one is
 * set.
 */
package com.sysalor.drawshow.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.ColorGroupAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.ColorBean;
import com.sysalor.drawshow.util.ColorPalette;

public class ColorGroupDialog extends DialogController {

    private Context context;
    private View contentView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private ColorGroupAdapter adapter;

    public interface ColorGroupListener{
        void onGroup(ColorBean.ListBean colorGroup);
    }

    public ColorGroupDialog(Context context) {
        this.context = context;
    }

    /**
     * Holds one listener. Taps made while it is null are ignored.
     */
    private ColorGroupListener listener;

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The server reply is added after the default groups already in the adapter, so a reply of two
     * groups after three defaults gives five rows.
     */
    private void loadColorGroups() {
        ApiClient.getInstance().getColors(this,new ApiSubscriber<ColorBean>(){

            @Override
            public void onNext(ColorBean colorBean) {
                adapter.addData(colorBean.getList());
                // Marks the adapter's load-more state as finished once the fetched groups have
                // been added.
                adapter.loadMoreComplete();
            }
        });
    }

    /**
     * Each call replaces the listener set before, so only the last one gets callbacks.
     */
    public void addOnColorGroupListener(ColorGroupListener listener){
        this.listener = listener;
    }

    @Override
    protected Dialog buildDialog() {
        // Creating the dialog through inflateDialog also fills contentView, which initViews reads.
        return inflateDialog();
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(this::onCloseClick);


        recyclerView = (RecyclerView) contentView.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts out showing the default groups, so the list has rows before the
        // network call returns.
        adapter = new ColorGroupAdapter(R.layout.rv_item_color_group, ColorPalette.getDefaultColorGroups());

        adapter.bindToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every item in the adapter's data is a ColorBean.ListBean, which
                // holds for both the default groups and the fetched groups.
                ColorBean.ListBean colorGroup = (ColorBean.ListBean) adapter.getData().get(position);
                if(listener != null){
                    listener.onGroup(colorGroup);
                }
            }
        });

        // Called last so the fetched groups are added to an adapter that is already bound.
        loadColorGroups();
    }

    protected AlertDialog inflateDialog() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_service_color_group, null);
        return new AlertDialog.Builder(context, R.style.ServiceColorGroupStyle)
                .setView(contentView)
                .create();
    }
}
