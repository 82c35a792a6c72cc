/*
 * Shows a splash ad image with a skip label that counts down once per second, then hands control
 * back to SplashActivity. The ad bean from the arguments supplies the display time and an optional
 * link. When the countdown ends, onCompleted calls showSplashAd. A tap on the label or the image
 * first cancels the countdown, then either follows the link or calls showSplashAd. The countdown
 * subscription is cancelled in onDestroyView before the views are unbound.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.SplashActivity;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.SplashAdBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FastClickGuard;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.RxUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * 展示开屏广告
 */
public class SplashAdFragment extends BaseFragment {
    @BindView(R.id.iv_adImage)
    AppCompatImageView adImage;

    //计时倒数
    @BindView(R.id.tv_skip)
    TextView mSkip;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private String tag = getClass().getSimpleName();
    private boolean skipEnabled = true;
    private SplashAdBean adBean;
    private CompositeSubscription subscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_ad_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stopped before unbinding so onNext cannot write to the skip label afterwards.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_skip, R.id.iv_adImage})
    public void onViewClicked(View view) {
        // Cancelled first so the countdown's onCompleted does not call showSplashAd a second time.
        if (subscription != null && subscription.hasSubscriptions()) {
            subscription.unsubscribe();
        }
        switch (view.getId()) {
            case R.id.tv_skip:
                // A second tap on skip within 1000 ms returns without doing anything.
                if (FastClickGuard.checkFastDoubleClick(R.id.tv_skip, 1000L)) {
                    return;
                }
                ((SplashActivity) getActivity()).showSplashAd();
                break;
            case R.id.iv_adImage:
                String url = adBean.getHttp();
                // With a link, the main screen opens and then the link is loaded; without one, the
                // tap acts like skip.
                if (!TextUtils.isEmpty(url)) {
                    ((SplashActivity) getActivity()).goToMainActivity();
                    ((SplashActivity) getActivity()).openUrl(url);
                    return;
                }

                ((SplashActivity) getActivity()).showSplashAd();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adBean = (SplashAdBean) getArguments().getSerializable("adBean");
        // A random signature gives a new cache key each time, so Glide reads the file again
        // instead of reusing an older cached image.
        Glide.with(getContext())
                .load(StoragePaths.getSplashDir() + "splashad.i")
                .apply(RequestOptions.signatureOf(new ObjectKey(UUID.randomUUID().toString())))
                .into(adImage);
        LogUtil.logVerbose(tag, "显示时间" + adBean.getDisplayTime());
        // The interval emits 0, 1, 2… one second apart; take(n + 1) stops after the value n, so a
        // display time of "3" shows 3, 2, 1, 0 and completes after about four seconds. A
        // non-numeric display time throws NumberFormatException.
        Observable<String> then = Observable.interval(1L, TimeUnit.SECONDS)
                .take((Integer.parseInt(adBean.getDisplayTime()) + 1))
                .map(aLong -> getSkipText(aLong));
        ApiSubscriber<String> subscriber = new ApiSubscriber<String>() {
            @Override
            public void onNext(String s) {
                LogUtil.logVerbose("skip ", s);
                mSkip.setVisibility(View.VISIBLE);
                mSkip.setText(s);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                LogUtil.logVerbose("skip ", "完成");
                ((SplashActivity) getActivity()).showSplashAd();
            }

            // Errors are only logged; this path does not call showSplashAd.
            @Override
            public void onError(Throwable throwable) {
                LogUtil.logVerbose(tag, throwable.getMessage());
            }
        };
        RxUtils.subscribeAsync(then, subscriber);
        if (subscription == null) {
            subscription = new CompositeSubscription();
        }
        // Kept in the composite so that clicks and onDestroyView can cancel it.
        subscription.add(subscriber);
    }

    private String getSkipText(Long l) {
        // The label is the skip text, a space and the seconds left: with display time 3 and tick 1
        // it ends in 2.
        return getString(R.string.ad_skip) + " " + (Integer.parseInt(adBean.getDisplayTime()) - l.intValue());
    }
}
