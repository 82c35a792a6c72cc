/*
 * Shows a paged, pull-to-refresh list of submitted works filtered by the status string in the
 * fragment arguments, with a banner carousel as list header when that status is empty. createView
 * inflates the root view once and reuses it, and the list setup and first request wait for
 * onLazyLoad. loadWorks fetches one page, and the shared page counter decides whether the result
 * replaces or extends the adapter data; onLoadMoreRequested advances it and onRefresh resets it to
 * 1. Banner data comes from a separate request whose responses are cached to a file named after a
 * hash of the request URL.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.activity.PictureListActivity;
import com.sysalor.drawshow.activity.WebActivity;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.TutorTutorialsAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BannerBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.glide.GlideImageLoader;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.MenuFactory;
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

public class SubmitionStatusFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;

    /**
     * An empty value marks the tab that gets the banner header; the value is passed unchanged to
     * every works request.
     */
    private String status;

    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Page number of the latest works request: starts at 1, is advanced before each load-more
     * request and rolled back when that request fails.
     */
    private int page = 1;

    private Banner banner;
    /**
     * Index-aligned with banners: entry n is the image for banners entry n, which the click
     * handler looks up by the clicked position.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> imageTitles = new ArrayList<>();
    private List<BannerBean.ListBean> banners = new ArrayList<>();

    private SwipeRefreshLayout refreshLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later view creation the cached rootView is detached from its old parent, since a
        // view that still has a parent cannot be attached again; widgets and the loading GIF are
        // set up only on the first call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_single_page_list, container, false);
            loadingLayout = rootView.findViewById(R.id.loadingPage);
            loadingImage = rootView.findViewById(R.id.imageViewLoading);

            // The loading animation plays the ic_loading resource as a GIF, and if it fails Glide
            // shows the platform error icon instead.
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);

            GlideApp.with(this)
                    .asGif()
                    .load(Integer.valueOf(R.drawable.ic_loading))
                    .apply(options)
                    .into(loadingImage);
        }
        return rootView;
    }

    @Override
    public void onLazyLoad(View rootView, Bundle savedInstanceState) {

        // Arguments must be set before this runs; TutorTutorialStatusFragment supplies "", "1" or
        // "0".
        status = getArguments().getString("status");

        refreshLayout = rootView.findViewById(R.id.srLayout);

        recyclerView = rootView.findViewById(R.id.rv_status_list);

        DsLinearLayoutManager manager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter starts with no data; the first page arrives through loadWorks.
        adapter = new TutorTutorialsAdapter(R.layout.rv_item_tutor_tutorials_status, null);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are cast to WorkBean.ListBean, the type handleWorks puts into the adapter.
                WorkBean.ListBean item = (WorkBean.ListBean) adapter.getItem(position);

                WorkActionHelper.getInstance().openSubmitDetail(getContext(), item.getId());
            }
        });

        adapter.setLoadMoreView(new LoadMoreView());
        // The adapter must be bound before setEmptyView(int), which inflates the empty layout
        // against the bound RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.view_empty);
        // Keeps the banner header visible while the empty view is shown.
        adapter.setHeaderAndEmpty(true);
        adapter.setOnLoadMoreListener(this, recyclerView);

        if (TextUtils.isEmpty(status)) {
            adapter.addHeaderView(createBannerHeader());
        }

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.main));
        refreshLayout.setOnRefreshListener(this);

        // The first request passes page 1 directly, matching the field's initial value.
        loadWorks(status, 1);
    }

    private View createBannerHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cpt_frag_banner, null);
        // This menu supplies both the URL the banner request uses and the id and name sent with
        // click analytics.
        MenusConfigBean.MenusBean bannerMenu = MenuFactory.createBannerMenu();
        banner = view.findViewById(R.id.banner);
        // The carousel starts with the still-empty imageUrls list; loadBanners refills it and
        // calls start once data arrives.
        banner.setImages(imageUrls)
                .setBannerStyle(1)
                .setIndicatorGravity(7)
                .setDelayTime(5000)
                .setBannerAnimation(Transformer.Default)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Entries without a type do nothing when clicked.
                        if (TextUtils.isEmpty(banners.get(position).getType())) {
                            return;
                        }
                        // The position is logged one-based, so tapping the first slide logs "1".
                        EventLogger.getInstance(getContext()).logBannerClickAdsList(
                                "l1",
                                "l2",
                                "tutor",
                                "banner",
                                bannerMenu.getId(),
                                bannerMenu.getName(),
                                (position + 1) + ""
                        );
                        Intent intent;
                        // Types "1" and "2" only build an intent and fall through to the shared
                        // prePageName extra and startActivity after the switch; the other known
                        // types launch their own target and return, and an unknown type does
                        // nothing.
                        switch (banners.get(position).getType()) {
                            case "1":
                                intent = new Intent(getContext(), ListActivity.class);
                                MenusConfigBean.MenusBean menu = banners.get(position).getMenu();
                                // The menu is flagged as a list before being handed to
                                // ListActivity.
                                menu.setList(true);
                                intent.putExtra("menusBean", menu);
                                break;
                            case "2":
                                intent = new Intent(getContext(), PictureListActivity.class);
                                intent.putExtra("titleName", banners.get(position).getImgName());
                                ArrayList<String> picList = (ArrayList<String>) banners.get(position).getClickFileNames();
                                intent.putStringArrayListExtra("pictrueList", picList);
                                break;
                            case "0":
                                // The host must be a BaseActivity, as every branch here casts
                                // getActivity to it; its openUrl receives the banner's http value.
                                String http = banners.get(position).getHttp();
                                ((BaseActivity) getActivity()).openUrl(http);
                                return;
                            case "3":
                                intent = new Intent(getActivity(), MaterialibraryActivity.class);
                                intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                                intent.putExtra("isFromDraw", false);
                                startActivity(intent);
                                return;
                            case "4":
                                String url = banners.get(position).getHttp();
                                String title = banners.get(position).getImgName();
                                intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                startActivity(intent);
                                return;
                            case "5":
                                WorkActionHelper.getInstance().openUserCenter(getActivity(), "999");
                                return;
                            case "6":
                                WorkActionHelper.getInstance().openSubmitDetail(getContext(), "1034");
                                return;
                            default:
                                return;
                        }
                        intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                        startActivity(intent);
                    }
                });
        // The banner request starts while the header is built, so it runs only for the
        // empty-status tab.
        loadBanners(1, bannerMenu);
        return view;
    }

    private void loadBanners(int i, MenusConfigBean.MenusBean bean) {
        // Builds the banner URL from the menu, requests it only when RxUtils finds the network
        // available, and writes each non-null response as JSON for later fallback.
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        final String url = ResourceUrls.getMenuUrl(bean, 1, 6);
        // Cache each fetched response so it can be shown when a later request yields nothing
        RxUtils.subscribeIfNetworkAvailable(this, api.getBannerByUrl(url).doOnNext(new Action1<BannerBean>() {
            @Override
            public void call(BannerBean bannerBean) {
                if (bannerBean != null) {
                    // The cache file is the cache directory path followed by "." and the URL hash,
                    // the same name onNext reads back.
                    String hashed = HashUtil.hash(url);
                    FileUtils.writeText(StoragePaths.getCacheDir() + "." + hashed, JsonUtils.toJson(bannerBean));
                }
            }
        }), new Subscriber<BannerBean>() {
            @Override
            public void onNext(BannerBean bannerBean) {
                // A null response falls back to the JSON last cached for this URL; if that also
                // yields null, the carousel keeps its current images.
                if (bannerBean == null) {
                    String hashed = HashUtil.hash(url);
                    String content = FileUtils.readTextFile(StoragePaths.getCacheDir() + "." + hashed);
                    bannerBean = JsonUtils.fromJson(content, BannerBean.class);
                }
                if (bannerBean == null) {
                    return;
                }
                // An empty list leaves the previous banners and images in place instead of
                // clearing them.
                if (!Preconditions.isNullOrEmpty(bannerBean.getList())) {
                    // banners and imageUrls are refilled together so a clicked position always
                    // finds the matching entry.
                    banners.clear();
                    banners.addAll(bannerBean.getList());
                    imageUrls.clear();
                    imageTitles.clear();
                    for (BannerBean.ListBean item : bannerBean.getList()) {
                        imageUrls.add(ResourceUrls.getWorkImageUrl(item.getFileName()));
                        imageTitles.add("");
                    }
                    banner.setImages(imageUrls)
                            .start();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void loadWorks(String status, final int page) {
      // The page argument is captured by the callbacks, so each response is applied to the page it
      // asked for.
      ApiClient.getInstance().getUserWorks(this, status, page, new ApiSubscriber() {
        @Override
        public void onError(Throwable throwable) {
          LogUtil.logDebug("导师版", throwable.getCause() + "::" + throwable.getMessage());
          hideLoading();
          // A failed load-more rolls the counter back only if no newer request has moved it: with
          // page bumped to 3 and still 3 on failure, page returns to 2 and the next load-more asks
          // for 3 again; a failed first page only hides the loading indicators.
          if (page > 1 && SubmitionStatusFragment.this.page == page && adapter != null) {
            adapter.loadMoreFail();
            SubmitionStatusFragment.this.page = page - 1;
          }
        }

        @Override
        public void onNext(Object workBean) {
          handleWorks((WorkBean) workBean);
        }

        private void handleWorks(WorkBean data) {
          hideLoading();
          if (adapter != null) {
            // An empty first page clears the list and shows the empty view; on any page an empty
            // result ends load-more, so no further pages are requested.
            if (Preconditions.isNullOrEmpty(data.getList())) {
              if (page == 1) {
                adapter.setNewData(null);
                adapter.setEmptyView(R.layout.view_empty, recyclerView);
              }
              adapter.loadMoreEnd();
            } else {
              // Page 1 replaces the data, as after a refresh, while later pages append to it.
              if (page == 1) {
                adapter.setNewData(data.getList());
              } else {
                adapter.addData(data.getList());
              }
              adapter.loadMoreComplete();
            }
          }
        }
      });
    }

    /**
     * Hides the first-load GIF overlay and stops the refresh spinner; both success and failure
     * call it, and either widget may still be null.
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is advanced before the request, so the new value both goes out and is what
        // onError later compares against.
        loadWorks(status, ++page);
    }

    @Override
    public void onRefresh() {
        String status = this.status;
        // Resetting to 1 makes the response replace the list and keeps a pending load-more failure
        // from matching the counter.
        page = 1;
        loadWorks(status, 1);
    }
}
