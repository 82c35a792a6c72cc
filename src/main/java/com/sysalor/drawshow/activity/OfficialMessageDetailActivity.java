/*
 * Displays one official message passed in the intent: its title, its creation time formatted by
 * DateUtil and its body, under a toolbar with a back arrow. Nothing is loaded from the server.
 */
package com.sysalor.drawshow.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.util.DateUtil;

/**
 * Shows one official message in full: the "OfficalMessage" extra, a MessageBean.ListBean.
 * MessageActivity marks it read before opening this screen.
 */
public class OfficialMessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_official_message_detail);
        menuEnabled = false;
        // layoutId stays 0, so BaseActivity's onResume sends no page log for this screen.
        currentPageName = getString(R.string.flag_page_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.mymsg));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        MessageBean.ListBean message = (MessageBean.ListBean) getIntent().getSerializableExtra("OfficalMessage");
        // Without the extra there is nothing to show. Finishing and returning here keeps the view
        // lookups below from running on a null message.
        if (message == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(message.getTitle());
        ((TextView) findViewById(R.id.time)).setText(DateUtil.formatServerTime(message.getCreateTime()));
        ((TextView) findViewById(R.id.content)).setText(message.getBody());
    }
}
