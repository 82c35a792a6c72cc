package com.sysalor.drawshow.activity;

import android.os.Bundle;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.fragments.BaseMessageFragment;
import com.sysalor.drawshow.fragments.MessageOfCollectToMeFragment;
import com.sysalor.drawshow.fragments.MessageOfPraisedToMeFragment;
import com.sysalor.drawshow.fragments.MessageOfReviewToMeFragment;
import com.sysalor.drawshow.fragments.MessageOfSubmitMsgFragment;

/**
 * Hosts one message category list, chosen by the "flag" extra (the category's title string:
 * message_1 reviews, message_2 praises, message_7 follows, message_8 submission messages). The
 * fragment brings its own toolbar and sets it as this activity's action bar.
 */
public class MessageDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        menuEnabled = false;
        String flag = getIntent().getStringExtra("flag");
        currentPageName = flag;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, createFragment(flag))
                    .commit();
        }
    }

    private BaseMessageFragment createFragment(String flag) {
        if (getString(R.string.message_2).equals(flag)) {
            return new MessageOfPraisedToMeFragment();
        } else if (getString(R.string.message_7).equals(flag)) {
            return new MessageOfCollectToMeFragment();
        } else if (getString(R.string.message_8).equals(flag)) {
            return new MessageOfSubmitMsgFragment();
        }
        return new MessageOfReviewToMeFragment();
    }
}
