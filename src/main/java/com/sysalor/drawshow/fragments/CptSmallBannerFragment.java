/*
 * Shows one banner image for a menu entry, fetched once the view exists, with a disk cache as
 * fallback, and sends taps to a screen chosen by the item's type string. onCreateView reads the
 * menu argument and keeps one inflated view across recreations, and onViewCreated then calls
 * loadBanner. loadBanner writes each non-null response to a cache file keyed by a hash of the
 * request URL, and reads that file back when a response arrives null. It then fills bannerItems
 * and imagePaths, configures and starts the Banner, and reports "000"; on an error or when there
 * is no data, it reports "001". loadData only reports "000" and does not fetch anything.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.activity.PictureListActivity;
import com.sysalor.drawshow.activity.WebActivity;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BannerBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.glide.GlideImageLoader;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.WorkActionHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Subscriber;

public class CptSmallBannerFragment extends BaseCptFragment {

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses this view and the
     * banner inside it.
     */
    private View rootView;
    private Banner banner;
    /**
     * Only the first item's image URL is added to this list, so the banner shows one slide even
     * when the response lists several items.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Holds every item from the last non-empty response; the click handler indexes it by slide
     * position, so slide 0 maps to the first item.
     */
    private List<BannerBean.ListBean> bannerItems = new ArrayList<>();
    /**
     * Read from the "menusBean" argument in onCreateView; used to build the request URL and in
     * click logging.
     */
    private MenusConfigBean.MenusBean menu;

    private void loadBanner(final int pageNo) {
        DrawShowApi service = ApiClient.createMainApi();
        // The URL always asks for page 1 with 6 items per page; the same string is also the cache
        // key, so the write in doOnNext and the read in onNext hash to the same file.
        final String url = ResourceUrls.getMenuUrl(menu, 1, 6);

        // Cache each received banner response on disk
        RxUtils.subscribeIfNetworkAvailable(this, service.getBannerByUrl(url)
                .doOnNext(new Action1<BannerBean>() {
                    @Override
                    public void call(BannerBean items) {
                        // A null response is not written, so an earlier cached copy survives and
                        // onNext can fall back to it.
                        if (items != null) {
                            String hashed = HashUtil.hash(url);
                            // The cache file name is the cache directory path, a ".", and the URL
                            // hash.
                            FileUtils.writeText(StoragePaths.getCacheDir() + "." + hashed, JsonUtils.toJson(items));
                        }
                    }
                }), new Subscriber<BannerBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the banner keeps whatever it showed before; only the failure code is
                // reported.
                notifyLoadComplete("001");
            }

            @Override
            public void onNext(BannerBean bannerBean) {
                // A null response means no fresh data, so the JSON cached by an earlier successful
                // load of the same URL is used instead.
                if (bannerBean == null) {
                    String text = FileUtils.readTextFile(StoragePaths.getCacheDir() + "." + HashUtil.hash(url));
                    bannerBean = JsonUtils.fromJson(text, BannerBean.class);
                }
                // This is reached when there is neither a response nor a cached copy that can be
                // parsed.
                if (bannerBean == null) {
                    notifyLoadComplete("001");
                    return;
                }

                // An empty list leaves bannerItems and imagePaths as they were, so the banner
                // below is set up again with the previous image.
                if (!Preconditions.isNullOrEmpty(bannerBean.getList())) {
                    bannerItems.clear();
                    bannerItems.addAll(bannerBean.getList());
                    imagePaths.clear();
                    imagePaths.add(ResourceUrls.getWorkImageUrl(bannerBean.getList().get(0).getFileName()));
                }

                // The banner waits 5000 ms between slides and loads images through Glide; it is
                // configured and restarted on every successful load.
                banner.setImages(imagePaths)
                        .setBannerStyle(1)
                        .setIndicatorGravity(7)
                        .setDelayTime(5000)
                        .setBannerAnimation(Transformer.Default)
                        .setImageLoader(new GlideImageLoader())
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // An item with no type ignores the tap and logs nothing.
                                if (TextUtils.isEmpty(bannerItems.get(position).getType())) {
                                    return;
                                }

                                // The position is zero-based but logged one-based, e.g. position 0
                                // is logged as "1".
                                EventLogger.getInstance(getContext()).logBannerClickAdsList(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menu.getId(), menu.getName(), (position + 1) + "");

                                Intent intent;
                                // Cases that start their own screen return here; only "1" and "2"
                                // break to the shared code below, which adds prePageName and
                                // starts the intent.
                                switch (bannerItems.get(position).getType()) {
                                    case "0"://网页
                                        // The cast requires the host activity to extend
                                        // BaseActivity; the same holds for the later casts in this
                                        // handler.
                                        BaseActivity activity = (BaseActivity) getActivity();
                                        activity.openUrl(bannerItems.get(position).getHttp());
                                        return;
                                    case "1"://列表
                                        intent = new Intent(getContext(), ListActivity.class);
                                        MenusConfigBean.MenusBean menusBean = bannerItems.get(position).getMenu();
                                        // The menu is flagged as a list before it is passed, so
                                        // ListActivity receives it with isList set.
                                        menusBean.setList(true);
                                        intent.putExtra("menusBean", menusBean);
                                        break;
                                    case "2"://多图
                                        intent = new Intent(getContext(), PictureListActivity.class);
                                        intent.putExtra("titleName", bannerItems.get(position).getImgName());
                                        // The cast requires getClickFileNames to return an
                                        // ArrayList; any other List type throws
                                        // ClassCastException.
                                        intent.putStringArrayListExtra("pictrueList", (ArrayList<String>) bannerItems.get(position).getClickFileNames());
                                        break;
                                    case "3":
                                        Intent listIntent = new Intent(getActivity(), MaterialibraryActivity.class);
                                        listIntent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                                        listIntent.putExtra("isFromDraw", false);
                                        startActivity(listIntent);
                                        return;
                                    case "6"://作品
                                        // Both helper calls pass fixed id strings rather than
                                        // anything from the tapped item.
                                        WorkActionHelper.getInstance().openSubmitDetail(getContext(), "1034");
                                        return;
                                    case "5"://个人主页
                                        WorkActionHelper.getInstance().openUserCenter(getActivity(), "999");
                                        return;
                                    case "4":
                                        // This local url hides the outer request URL inside this
                                        // case.
                                        String url = bannerItems.get(position).getHttp();
                                        String title = bannerItems.get(position).getImgName();
                                        Intent webIntent = new Intent(getActivity(), WebActivity.class);
                                        webIntent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                                        webIntent.putExtra("url", url);
                                        webIntent.putExtra("title", title);
                                        startActivity(webIntent);
                                        return;
                                    default:
                                        return;
                                }
                                // This shared code runs only for the "1" and "2" intents.
                                intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                                startActivity(intent);
                            }
                        })
                        .start();

                // Success is reported even when the list was empty and the banner kept its
                // previous image.
                notifyLoadComplete("000");
            }
        });

    }

    @Override
    public void loadData() {
        // Reports success at once; the banner's own load is started from onViewCreated, not here.
        notifyLoadComplete("000");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The menu is read again on every call, even when the cached rootView is reused.
        menu = (MenusConfigBean.MenusBean) getArguments().getSerializable("menusBean");
        // A reused view may still be attached to its old container, and a view can have only one
        // parent, so it is removed before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.cpt_small_banner, container, false);
            banner = rootView.findViewById(R.id.banner);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Resets the inherited page counter before loading, although loadBanner always requests
        // page 1.
        pageNo = 1;
        loadBanner(pageNo);
    }
}
