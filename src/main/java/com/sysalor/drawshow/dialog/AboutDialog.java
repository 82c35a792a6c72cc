/*
 * Shows an about dialog with the app name and installed version, plus three social icons whose
 * images and target pages both depend on App.isLogEnabled. A group is shown only when that flag is
 * set. Views are bound in initView and released in onDestroyView. A long press on the about text
 * toasts screen information from DeviceInfo. Tapping an icon opens its page through a chooser and
 * then closes the dialog.
 */
package com.sysalor.drawshow.dialog;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.constraint.Group;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseDialogFragment;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.view.NoBlockedImageView;

public class AboutDialog extends BaseDialogFragment {

    @BindView(R.id.close)
    NoBlockedImageView mClose;
    @BindView(R.id.tv_aboutUs)
    TextView tvAboutUs;
    @BindView(R.id.textview_ver)
    TextView textviewVer;
    @BindView(R.id.qq_group)
    Group mQQGroup;
    @BindView(R.id.icon_1)
    NoBlockedImageView icon1;
    @BindView(R.id.icon_2)
    NoBlockedImageView icon2;
    @BindView(R.id.icon_3)
    NoBlockedImageView icon3;

    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_about;
    }

    @Override
    protected void initView() {
        // Binding must happen before the view setup below, because every field used after this
        // line is filled in by it.
        unbinder = ButterKnife.bind(this, contentView);

        // The same flag picks both the icon images here and the URLs in onViewClicked, so the two
        // lists must change together.
        mQQGroup.setVisibility(App.isLogEnabled ? View.VISIBLE : View.GONE);
        icon1.setImageResource(App.isLogEnabled ? R.mipmap.about_icon_weibo : R.mipmap.about_icon_youtube);
        icon2.setImageResource(App.isLogEnabled ? R.mipmap.about_icon_youku : R.mipmap.about_icon_facebook);
        icon3.setImageResource(App.isLogEnabled ? R.mipmap.about_icon_bilibili : R.mipmap.about_icon_twiter);


        String packageName = getContext().getPackageName();

        try {
            // Flag 0 asks for no extra package data, since only versionName is needed. If the
            // lookup fails, the version text is left unchanged.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
            textviewVer.setText(getString(R.string.app_name) + "    " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnLongClick(R.id.tv_aboutUs)
    public boolean onLongClick() {
        ToastUtil.makeText(getString(R.string.screen_size_1) + ": " + DeviceInfo.getScreenInfo(), Toast.LENGTH_LONG).show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @OnClick({R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.close})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            dismiss();
        } else {
            String url;
            switch (id) {
                case R.id.icon_1:
                    url = App.isLogEnabled ? "http://weibo.com/sampleapp" : "https://www.youtube.com/c/SampleStudio";
                    break;
                case R.id.icon_2:
                    url = App.isLogEnabled ? "http://i.youku.com/sampleapp?spm=a2hzp.8253876.0.0" : "https://www.facebook.com/sampleapp";
                    break;
                case R.id.icon_3:
                    url = App.isLogEnabled ? "https://space.bilibili.com/123456789/#!/index" : "https://twitter.com/sampleapp";
                    break;
                default:
                    // Ids outside the three icons open nothing.
                    return;
            }

            openUrl(url);
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The chooser lets the user pick which app handles the VIEW intent; the dialog dismisses
        // right after starting it.
        startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
        dismiss();
    }
}
