/*
 * Shows a rotating image banner for one menu entry and, on a tap, opens a screen chosen by that
 * item's type code. The view is built once, and the menu comes from the "menusBean" argument. On
 * view creation it requests that menu's banner list, writes each non-null response to a cache file
 * named from a hash of the request URL, and falls back to that file when the response is null.
 * Every outcome ends in notifyLoadComplete with a status code.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class CptBannerFragment extends BaseCptFragment {

    /**
     * Read from the arguments on the first onCreateView. loadBanners builds its URL from it, so
     * the view must be created before banners load.
     */
    private MenusConfigBean.MenusBean menusBean;

    /**
     * This same list object is given to the banner at setup and refilled in place on each load.
     */
    private List<String> imageUrls = new ArrayList<>();

    private List<String> imageTitles = new ArrayList<>();

    /**
     * Kept parallel to imageUrls: index i in both lists is the same item, so a click position
     * looks up its item here.
     */
    private List<BannerBean.ListBean> bannerItems = new ArrayList<>();

    private Banner banner;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cpt_frag_banner, container, false);
            // The fragment must be created with arguments holding a serializable "menusBean", or
            // this line fails.
            menusBean = (MenusConfigBean.MenusBean) getArguments().getSerializable("menusBean");

            banner = rootView.findViewById(R.id.banner);
            // The banner starts with the still-empty list, and images appear only once loadBanners
            // fills it and calls start.
            banner.setImages(imageUrls)
                    .setBannerStyle(1)
                    .setIndicatorGravity(7)
                    .setDelayTime(5000)
                    .setBannerAnimation(Transformer.Default)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Items whose type is null or empty ignore taps, before any event is
                            // logged.
                            if (TextUtils.isEmpty(bannerItems.get(position).getType())){
                                return;
                            }
                            // Banner positions are zero-based, but the log records them one-based,
                            // so the first item is sent as "1".
                            EventLogger.getInstance(getContext()).logBannerClickAdsList(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName,
                                    menusBean.getId(), menusBean.getName(), position + 1 + "");

                            Intent intent = null;
                            // Cases that return start their target themselves. Only "1" and "2"
                            // break, leaving intent set for the shared prePageName and
                            // startActivity below.
                            switch (bannerItems.get(position).getType()) {
                                case "0":
                                    String url = bannerItems.get(position).getHttp();
                                    ((BaseActivity) getActivity()).openUrl(url);
                                    return;
                                case "1":
                                    intent = new Intent(getContext(), ListActivity.class);
                                    MenusConfigBean.MenusBean menu = bannerItems.get(position).getMenu();
                                    menu.setList(true);
                                    intent.putExtra("menusBean", menu);
                                    break;
                                case "2":
                                    intent = new Intent(getContext(), PictureListActivity.class);
                                    intent.putExtra("titleName", bannerItems.get(position).getImgName());
                                    // The cast requires the item's file name list to be an
                                    // ArrayList.
                                    intent.putStringArrayListExtra("pictrueList", (ArrayList<String>) bannerItems.get(position).getClickFileNames());
                                    break;
                                case "3":
                                    intent = new Intent(getActivity(), MaterialibraryActivity.class);
                                    intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                                    intent.putExtra("isFromDraw", false);
                                    startActivity(intent);
                                    return;
                                case "4":
                                    String http = bannerItems.get(position).getHttp();
                                    String imgName = bannerItems.get(position).getImgName();
                                    intent = new Intent(getActivity(), WebActivity.class);
                                    intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                                    intent.putExtra("url", http);
                                    intent.putExtra("title", imgName);
                                    startActivity(intent);
                                    return;
                                case "5":
                                    WorkActionHelper.getInstance().openUserCenter(getActivity(), "999");
                                    return;
                                case "6":
                                    WorkActionHelper.getInstance().openSubmitDetail(getContext(), "1034");
                                    return;
                                // Unknown type codes do nothing beyond the click already logged.
                                default:
                                    return;
                            }

                            // Only types "1" and "2" reach here, and both set intent.
                            intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                            startActivity(intent);
                        }
                    });
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Resets the paging counter kept by the base class before the first load.
        pageNo = 1;
        loadBanners(1);
    }

    private void loadBanners(final int page) {
        final DrawShowApi apiService = ApiClient.createMainApi();
        // This exact URL string is hashed for the cache file name, so a response and its fallback
        // use the same file.
        final String url = ResourceUrls.getMenuUrl(menusBean, 1, 6);
        RxUtils.subscribeWithHolder(this, apiService.getBannerByUrl(url)
                .doOnNext(new Action1() {
                    public void cacheBanner(BannerBean bannerBean) {
                        if (bannerBean != null) {
                            String filename = HashUtil.hash(url);
                            // Only non-null responses overwrite the cache, so a later null reply
                            // can still fall back to the last good copy.
                            FileUtils.writeText(StoragePaths.getCacheDir() + "." + filename, JsonUtils.toJson(bannerBean));
                        }
                    }

                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives an Object, which is cast back to the bean the
                        // API emits.
                        cacheBanner((BannerBean) o);
                    }
                }), new Subscriber() {
            public void onBannerLoaded(BannerBean bannerBean) {
                // fall back to the cached copy when the request returned nothing
                if (bannerBean == null){
                    String filename = HashUtil.hash(url);
                    String strCache = FileUtils.readTextFile(StoragePaths.getCacheDir() + "." + filename);
                    bannerBean = JsonUtils.fromJson(strCache, BannerBean.class);
                }

                // If neither the network nor the cache gave a bean, this reports the same code
                // onError uses.
                if (bannerBean == null){
                    CptBannerFragment.this.notifyLoadComplete("001");
                } else {


                    // An empty or missing list still reports "000" but leaves the previously shown
                    // images in place.
                    if (!Preconditions.isNullOrEmpty(bannerBean.getList())) {
                        // Both lists are rebuilt from one source in the same order, keeping click
                        // positions aligned with images.
                        bannerItems.clear();
                        bannerItems.addAll(bannerBean.getList());

                        imageUrls.clear();
                        imageTitles.clear();

                        for (BannerBean.ListBean item : bannerBean.getList()) {
                            imageUrls.add(ResourceUrls.getWorkImageUrl(item.getFileName()));
                            imageTitles.add("");
                        }

                        // The refilled list is handed to the banner again and the banner is
                        // started, so it shows the new images.
                        banner.setImages(imageUrls).start();
                    }

                    CptBannerFragment.this.notifyLoadComplete("000");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request does not try the cache. Only a null result in onNext falls back
                // to the file.
                CptBannerFragment.this.notifyLoadComplete("001");
            }

            @Override
            public void onNext(Object o) {
                // Each emitted value is cast to BannerBean and handled in onBannerLoaded.
                onBannerLoaded((BannerBean) o);
            }
        });
    }

    @Override
    public void loadData() {
        // Reports success at once without fetching, since banners load only from onViewCreated.
        notifyLoadComplete("000");

    }
}
