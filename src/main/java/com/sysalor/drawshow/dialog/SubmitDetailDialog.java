package com.sysalor.drawshow.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;

public class SubmitDetailDialog {

    private Context context;
    private BottomSheetHelper window;
    private String time;
    private String copyright;
    private String source;
    private String submitName;
    private String copyrightText;

    public SubmitDetailDialog(Context context) {
        this.context = context;
    }

    public SubmitDetailDialog build(){

        View customView = this.buildCustomView(this.context);

        window = new BottomSheetHelper.Builder(context)
                .setCustomView(customView)
                .build();

        return this;
    }

    /**
     * Wraps the inflated view in a BaseViewHolder only to use its setText helpers.
     */
    private View buildCustomView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.submit_detail_dialog_custom_view, null);

        BaseViewHolder holder = new BaseViewHolder(inflate);
        if(!TextUtils.isEmpty(this.copyrightText)) {
            holder.setText(R.id.tv_copyright_txt, this.copyrightText);
        }
        holder.setText(R.id.tv_submit_name,this.submitName);
        if(!TextUtils.isEmpty(this.copyright)) {
            holder.setText(R.id.tv_copyright, this.copyright);
        }
        if(!TextUtils.isEmpty(this.source)){
            holder.setText(R.id.tv_source,this.source);
        }
        holder.setText(R.id.tv_time, this.time);
        return inflate;
    }

    public SubmitDetailDialog setTime(String time) {
        this.time = time;
        return this;
    }

    public SubmitDetailDialog setCopyright(String copyright) {
        this.copyright = copyright;
        return this;
    }

    public void show(){
        // window is created only in build, so calling show before build throws.
        window.show();
    }

    public SubmitDetailDialog setSource(String source) {
        this.source = source;
        return this;
    }

    public SubmitDetailDialog setSubmitName(String submitName) {
        this.submitName = submitName;
        return this;
    }

    public SubmitDetailDialog setCopyrightText(String copyrightText) {
        this.copyrightText = copyrightText;
        return this;
    }
}
