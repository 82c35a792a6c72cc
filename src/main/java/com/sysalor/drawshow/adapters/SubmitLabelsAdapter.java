/*
 * Shows label chips, plus an add-label item, in one list with two layouts chosen by item type. A
 * mode fixed at construction decides how a label chip behaves. In delete mode, tapping a chip
 * shows or hides its delete button. In select mode, tapping a chip makes it the single checked
 * label. In hidden mode, the delete button is hidden. Changes are reported through an
 * OnLabelSelectedListener, and tapping the add item calls an ActionCallback. Both listeners are
 * optional and are set after construction.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.LabelBean;
import com.sysalor.drawshow.callback.ActionCallback;
import com.sysalor.drawshow.callback.OnLabelSelectedListener;

import java.util.List;

public class SubmitLabelsAdapter extends BaseQuickAdapter {

    /**
     * Item types come from MultiItemEntity.getItemType, with 0 for a label and 1 for the add-label
     * entry.
     */
    private final int TYPE_LABEL = 0;
    private final int TYPE_ADD_LABEL = 1;

    /**
     * Possible values for mode. Any other value binds a label's text but adds no mode-specific
     * behaviour.
     */
    private final int MODE_DELETE = 11;
    private final int MODE_SELECT = 12;
    private final int MODE_HIDDEN = 13;

    private int mode;
    private ActionCallback addLabelListener;
    private OnLabelSelectedListener labelsListener;

    public SubmitLabelsAdapter(@Nullable List<MultiItemEntity> data, int mode) {
        super(data);
        this.mode = mode;
        // The delegate maps each entity's own item type to a layout, so every item in data has to
        // implement MultiItemEntity.
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity multiItemEntity) {
                return multiItemEntity.getItemType();
            }
        });
        getMultiTypeDelegate().registerItemType(TYPE_LABEL, R.layout.rv_item_submit_label).registerItemType(TYPE_ADD_LABEL, R.layout.rv_item_submit_label_addition);
    }

    private void onAddLabelClicked(View view) {
        if (addLabelListener != null)
            addLabelListener.onAction();
    }

    /**
     * Flips the delete button between visible and hidden on the row the holder refers to.
     */
    private void toggleDeleteVisibility(BaseViewHolder helper, View view) {
        View nivDeleteView = helper.getView(R.id.niv_delete);
        helper.setVisible(R.id.niv_delete, nivDeleteView.getVisibility() != View.VISIBLE);
    }

    /**
     * Reports a removal with flag false and code 0. Deleting the item from data is left to the
     * listener.
     */
    private void onDeleteClicked(MultiItemEntity itemEntity, View view) {
        if (labelsListener != null) {
            LabelBean labelBean = (LabelBean) itemEntity;
            labelsListener.onLabelSelected(false, labelBean, 0);
        }
    }

    /**
     * Works as a single-choice toggle. Every checked label is reported as deselected with code 1
     * and then unchecked. The tapped label is then checked and reported as selected, but only if
     * it was unchecked. Tapping the label that is already checked therefore leaves nothing
     * checked.
     */
    private void onLabelClicked(MultiItemEntity itemEntity, boolean isChecked, View view) {
        // Each item in getData() is cast to LabelBean in this loop.
        for (int i = 0; i < getData().size(); i++) {
            LabelBean labelBean = (LabelBean) getData().get(i);
            if (labelBean.isChecked()) {
                if (labelsListener != null) {
                    labelsListener.onLabelSelected(false, labelBean, 1);
                }
            }
            labelBean.setChecked(false);
        }
        if (!isChecked) {
            LabelBean labelBean = (LabelBean) itemEntity;
            labelBean.setChecked(!isChecked);
            if (labelsListener != null) {
                labelsListener.onLabelSelected(true, labelBean, 1);
            }
        }

    }

    protected void convertLabel(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_LABEL:
                LabelBean primaryLabel = (LabelBean) item;
                helper.setText(R.id.tv_label, primaryLabel.getName());
                switch (mode) {
                    case MODE_DELETE:
                        helper.getView(R.id.tv_label).setOnClickListener(view -> toggleDeleteVisibility(helper, view));
                        helper.getView(R.id.niv_delete).setOnClickListener(view -> onDeleteClicked(item, view));
                        break;
                    case MODE_SELECT:
                        helper.setVisible(R.id.niv_delete, false);
                        // This value is captured when the row is bound. A later tap uses that
                        // value, not the bean's current state, until the row is bound again.
                        boolean isChecked = primaryLabel.isChecked();
                        helper.getView(R.id.tv_label).setBackgroundResource(isChecked ? R.drawable.bg_label_selected : R.drawable.bg_label_active);
                        helper.setTextColor(R.id.tv_label, isChecked ? Color.WHITE : mContext.getResources().getColor(R.color.feedback_content_color));
                        helper.getView(R.id.tv_label).setOnClickListener(view -> onLabelClicked(item, isChecked, view));
                        break;
                    case MODE_HIDDEN:
                        helper.setVisible(R.id.niv_delete, false);
                        break;
                }
                break;
            case TYPE_ADD_LABEL:
                // Tapping the add item calls onAddLabelClicked, which does nothing when no
                // callback is set.
                helper.getView(R.id.tv_add_label).setOnClickListener(view -> onAddLabelClicked(view));
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertLabel(helper, (MultiItemEntity) item);
    }

    public void setOnAddLabeClickListener(ActionCallback listener) {
        this.addLabelListener = listener;
    }

    public void setOnLabelsChangedListener(OnLabelSelectedListener listener) {
        this.labelsListener = listener;
    }
}
