/*
 * Lets the user pick a color in a dialog built on DialogController. createAlertDialog inflates the
 * layout, and initViews binds the picker, a grid of recent colors, a list of color groups and the
 * buttons. Every source (a grid tap, a group item, the last-color swatch) feeds a hex string into
 * the ColorPicker, whose change callback updates selectedColor and the preview swatch. Confirm
 * passes selectedColor to the listener, records it in the color history and dismisses.
 * createDialog() must run before show(), because show() refreshes the grid adapter that initViews
 * creates.
 */
package com.sysalor.drawshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.adapters.ColorGroupAdapter;
import com.sysalor.drawshow.adapters.ColorListAdapter;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.ColorBean;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.view.ColorPicker;
import com.sysalor.drawshow.view.NoCrashImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialog extends DialogController {
    private Context context;

    private AlertDialog alertDialog;

    private View dialogView;

    private ColorListAdapter colorAdapter;
    private ColorGroupAdapter groupAdapter;

    private RecyclerView colorRecycler;
    private RecyclerView recyclerView;

    private NoCrashImageView closeButton;

    private ColorPicker colorPicker;
    private Button confirmButton;

    private NoCrashImageView currentColorView;
    private NoCrashImageView lastColorView;
    /**
     * Starts as opaque white and is kept between shows, so each show starts from the last chosen
     * color.
     */
    private int selectedColor = Color.parseColor("#FFFFFFFF");
    /**
     * A snapshot of selectedColor taken when the dialog is shown; the last-color swatch uses it to
     * revert.
     */
    private int lastColor;

    private OnColorPickedListener listener;

    public ColorPickerDialog(Context context) {
        this.context = context;
    }

    private void setCurrentColor(int currentColor) {
        this.selectedColor = currentColor;
        setViewColor(currentColorView, currentColor);
        // -1 is the int form of 0xFFFFFFFF, opaque white; for that value the button takes the
        // color_picker_bottom resource color instead of the picked one.
        confirmButton.setBackgroundColor(currentColor == -1 ? context.getResources().getColor(R.color.color_picker_bottom) : currentColor);
    }

    private void onConfirm(View view) {
        if (listener != null) {
            listener.onColorPicked(selectedColor);
        }
        // History is written even when no listener is set, so the next loadDefaultColors call
        // includes this color.
        ColorPalette.addColorHistory(context, selectedColor);

        dismiss();
    }

    private void setColor(String colorStr) {
        colorPicker.setColor(colorStr);
    }

    private void onLastColorClick(View view) {
        // %X prints the int as unsigned uppercase hex including the alpha byte, so 0xFF3366CC
        // becomes "#FF3366CC" and -1 becomes "#FFFFFFFF".
        colorPicker.setColor(String.format("#%X", lastColor));
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    /**
     * Static and based on the application context, so it works without a dialog instance; stored
     * history entries are decimal int strings, converted to uppercase hex with a leading #.
     */
    public static List<String> loadDefaultColors() {
        List<String> defaultColors = new ArrayList<>();
        List<String> historyColors = ColorPalette.getColorHistory(App.getContext());
        if (!Preconditions.isNullOrEmpty(historyColors)) {
            for (String s : historyColors) {
                // Integer.valueOf throws NumberFormatException if a stored entry is not a decimal
                // int.
                defaultColors.add(String.format("#%X", Integer.valueOf(s)));
            }
        }

        // pad with the placeholder color up to 16 slots
        if (defaultColors.size() < 16) {
            for (int i = defaultColors.size(); i < 16; i++) {
                defaultColors.add("#E2E2E2");
            }
        } else {
            if (defaultColors.size() > 16) {
                defaultColors = defaultColors.subList(0, 16);
            }
        }

        return defaultColors;
    }

    private void setupColorRecycler() {
        // The grid has 8 columns, so the 16 slots fill two rows.
        recyclerView.setLayoutManager(new DsGridLayoutManager(context, 8));
        colorAdapter = new ColorListAdapter(R.layout.rv_item_color_picker_color, loadDefaultColors());
        recyclerView.setAdapter(colorAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                String data = (String) adapter.getData().get(position);
                // placeholder slots are ignored
                if (!"#E2E2E2".equals(data)) {
                    colorPicker.setColor(data);
                }
            }
        });
    }

    private void setupGroupRecycler() {
        colorRecycler.setLayoutManager(new LinearLayoutManager(context));
        colorRecycler.setItemAnimator(new DefaultItemAnimator());
        groupAdapter = new ColorGroupAdapter(R.layout.rv_item_color_group, ColorPalette.getColorGroups());
        groupAdapter.bindToRecyclerView(colorRecycler);
        colorRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ColorBean.ListBean item = (ColorBean.ListBean) adapter.getData().get(position);
                // groupType decides what a tapped child does: 1 deletes that group and its stored
                // JSON, 2 opens ColorGroupDialog to create a group, and any other type does
                // nothing.
                switch (item.groupType) {
                    case 1:
                        // saved custom group: remove it
                        adapter.remove(position);
                        // Only one custom group is stored, under the single key colorGroup, so
                        // removing it clears that preference entirely.
                        PreferenceUtil.remove(context, "colorGroup");
                        break;
                    case 2:
                        // "add group" entry: let the user create a group
                        final ColorGroupDialog groupDialog = new ColorGroupDialog(context);
                        groupDialog.createDialog();
                        // The context is cast to DrawActivity here, so this path requires the
                        // dialog to be opened from that activity.
                        if (!((DrawActivity) context).isFinishing()) {
                            groupDialog.show();
                        }
                        groupDialog.addOnColorGroupListener(bean -> {
                            groupDialog.dismiss();
                            // Marking the new group as type 1 makes a later tap on it take the
                            // delete branch above.
                            bean.groupType = 1;
                            // When the list already has two rows, the first row is replaced;
                            // otherwise the new group is inserted at the top. Either way it ends
                            // up at index 0.
                            if (groupAdapter.getData().size() == 2) {
                                groupAdapter.setData(0, bean);
                            } else {
                                groupAdapter.addData(0, bean);
                            }

                            String groupJson = new Gson().toJson(bean);
                            // Saves the group as JSON under colorGroup, overwriting any group
                            // saved before.
                            PreferenceUtil.putString(context, "colorGroup", groupJson);
                        });
                        break;
                }
            }
        });

        // A color chosen inside a group goes through setColor to the ColorPicker, so the usual
        // change callback updates the selection.
        groupAdapter.addOnColorItemSelectListener(this::setColor);
    }

    public void setViewColor(ImageView view, int color) {
        ((GradientDrawable) view.getBackground()).setColor(color);
    }

    public void addOnColorPickedListener(ColorPickerDialog.OnColorPickedListener listener) {
        // Holds a single listener; a second call replaces the first.
        this.listener = listener;
    }

    @Override
    protected Dialog buildDialog() {
        // Called from createDialog; it also inflates dialogView, which initViews reads right
        // afterwards.
        return createAlertDialog();
    }

    @Override
    protected void initViews() {
        closeButton = (NoCrashImageView) dialogView.findViewById(R.id.close);
        colorPicker = (ColorPicker) dialogView.findViewById(R.id.colorpicker);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        colorRecycler = (RecyclerView) dialogView.findViewById(R.id.colorRecycler);
        confirmButton = (Button) dialogView.findViewById(R.id.confirmColor);
        currentColorView = (NoCrashImageView) dialogView.findViewById(R.id.iv_currentColor);
        lastColorView = (NoCrashImageView) dialogView.findViewById(R.id.iv_lastColor);

        closeButton.setOnClickListener(this::onCloseClick);

        lastColorView.setOnClickListener(this::onLastColorClick);

        confirmButton.setOnClickListener(this::onConfirm);

        // Every change in the picker, whatever its source, goes through setCurrentColor.
        colorPicker.setOnColorChangedListener(color -> setCurrentColor(color));

        setupColorRecycler();
        setupGroupRecycler();

    }

    @Override
    public void show() {
        if (!((BaseActivity) context).isFinishing()) {
            // The selection from the previous session becomes the last color before anything in
            // this session can change it.
            lastColor = selectedColor;
            setViewColor(lastColorView, lastColor);
            // Reloads the grid so that colors confirmed since the last show appear.
            refreshColors();
            super.show();
        }
    }

    protected AlertDialog createAlertDialog() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_color_picker, null);
        if (alertDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.ColorPickerStyle);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
        }

        return alertDialog;
    }

    public void refreshColors() {
        // setNewData replaces the whole list, and loadMoreComplete resets the adapter's load-more
        // state.
        colorAdapter.setNewData(loadDefaultColors());
        colorAdapter.loadMoreComplete();
    }

    /**
     * Receives the chosen color as an ARGB int.
     */
    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }
}
