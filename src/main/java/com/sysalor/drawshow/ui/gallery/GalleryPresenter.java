/*
 * Drives the gallery screen. loadData asks the GalleryLoader model for the artwork list, then
 * groups it by day or by month into one flat list of header and item sections for the view. Both
 * grouping methods store their mode in groupMode, so a later loadData repeats the last choice.
 * Both also set each bean's span and run buildSections through RxUtils, with this presenter as the
 * subscription holder. buildSections tags each bean with a formatted date key, groups by that key,
 * orders the groups by key descending, and expands each group into a header followed by its beans.
 */
package com.sysalor.drawshow.ui.gallery;

import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.GalleryBean;
import com.sysalor.drawshow.bean.GallerySection;
import com.sysalor.drawshow.ui.mvpbase.BaseMvpPresenter;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;
import com.sysalor.drawshow.util.RxUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.observables.GroupedObservable;

public class GalleryPresenter extends BaseMvpPresenter<GalleryContract.GalleryView> {
    public final String tag = getClass().getSimpleName();
    /**
     * 1 selects day grouping and any other value month grouping. applyDayGrouping writes 1 and
     * applyMonthGrouping writes 2.
     */
    public int groupMode = 1;

    private GalleryContract.GalleryModel dataSource = new GalleryLoader();

    public void loadData() {
        dataSource.loadGallery(this, new MvpCallback<List<GalleryBean>>() {
            @Override
            public void onError(String error) {
                // Any load failure, an empty gallery included, shows the empty view.
                getView().showEmptyView();
            }

            @Override
            public void onSuccess(List<GalleryBean> galleryBeans) {
                if (groupMode == 1) {
                    applyDayGrouping(galleryBeans);
                } else {
                    applyMonthGrouping(galleryBeans);
                }
            }
        });

    }

    /**
     * Day mode gives each item span 2 and its header span 1; month mode gives the reverse, and
     * buildSections picks the header span.
     */
    public void applyDayGrouping(List<GalleryBean> galleryBeans){
        groupMode = 1;
        for (GalleryBean galleryBean : galleryBeans) {
            galleryBean.span = 2;
        }

        RxUtils.subscribeWithHolder(this, buildSections(galleryBeans, "yyyy/MM/dd"),
                new ApiSubscriber() {
                    public void handleResult(List<GallerySection> sections) {
                        getView().showGallery(sections);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((List<GallerySection>) o);
                    }
                });
    }

    public void applyMonthGrouping(List<GalleryBean> galleryBeans){
        groupMode = 2;
        for (GalleryBean galleryBean : galleryBeans) {
            galleryBean.span = 1;
        }

        RxUtils.subscribeWithHolder(this, buildSections(galleryBeans, "yyyy/MM"),
                new ApiSubscriber() {
                    public void handleResult(List<GallerySection> sections) {
                        getView().showGallery(sections);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((List<GallerySection>) o);
                    }
                });
    }

    /**
     * The pattern formats the keys and also picks the header span. Only the exact string
     * "yyyy/MM/dd" gets header span 1; any other pattern gets 2.
     */
    private Observable<List<GallerySection>> buildSections(List<GalleryBean> from, final String pattern) {
        return Observable.from(from)
                .map(new Func1<GalleryBean, GalleryBean>() {
                    @Override
                    public GalleryBean call(GalleryBean galleryBean) {
                        return applyGroup(galleryBean);
                    }

                    GalleryBean applyGroup(GalleryBean galleryBean) {
                        final String fomat = pattern;
                        // A new formatter per bean avoids sharing one SimpleDateFormat. It uses
                        // the device's default locale and time zone, so the same timestamp can
                        // land in different groups on devices set differently.
                        DateFormat df = new SimpleDateFormat(fomat);
                        String s = df.format(new Date(galleryBean.lastModified));
                        // The bean is changed in place, so the caller's list also carries the new
                        // group value.
                        galleryBean.group = s;
                        return galleryBean;
                    }
                })
                .groupBy(new Func1<GalleryBean, String>() {
                    @Override
                    public String call(GalleryBean galleryBean) {
                        return groupKey(galleryBean);
                    }

                    String groupKey(GalleryBean galleryBean) {
                        return galleryBean.group;
                    }
                })
                .toSortedList(new Func2<GroupedObservable<String, GalleryBean>, GroupedObservable<String, GalleryBean>, Integer>() {
                    @Override
                    public Integer call(GroupedObservable<String, GalleryBean> left, GroupedObservable<String, GalleryBean> right) {
                        String leftString = new String(right.getKey());
                        String rightString = new String(left.getKey());
                        return leftString.compareTo(rightString);
                    }
                })
                .flatMap(new Func1<List<GroupedObservable<String, GalleryBean>>, Observable<GroupedObservable<String, GalleryBean>>>() {
                    @Override
                    public Observable<GroupedObservable<String, GalleryBean>> call(List<GroupedObservable<String, GalleryBean>> groups) {
                        return emitGroups(groups);
                    }

                    Observable<GroupedObservable<String, GalleryBean>> emitGroups(List<GroupedObservable<String, GalleryBean>> groups) {
                        return Observable.from(groups);
                    }
                })
                .flatMap(new Func1<GroupedObservable<String, GalleryBean>, Observable<GallerySection>>() {
                    @Override
                    public Observable<GallerySection> call(GroupedObservable<String, GalleryBean> stringGalleryBeanB) {
                        return groupToSections(stringGalleryBeanB);
                    }

                    Observable<GallerySection> groupToSections(GroupedObservable<String, GalleryBean> group) {
                        // toList emits only when its group completes, which happens once the
                        // source list has been fully emitted.
                        return group.toList()
                                .concatMap(new Func1<List<GalleryBean>, Observable<GallerySection>>() {
                                    @Override
                                    public Observable<GallerySection> call(List<GalleryBean> galleryBeans) {
                                        return toSections(galleryBeans);
                                    }

                                    Observable<GallerySection> toSections(List<GalleryBean> groupBeans) {
                                        List<GallerySection> sections = new ArrayList<>();
                                        int headerSpan = pattern.equals("yyyy/MM/dd") ? 1 : 2;
                                        // A group exists only after a bean has landed in it, so
                                        // get(0) always finds a bean to supply the header text.
                                        sections.add(new GallerySection(true, groupBeans.get(0).group, headerSpan));
                                        for (GalleryBean bean : groupBeans) {
                                            sections.add(new GallerySection(bean));
                                        }
                                        return Observable.from(sections);
                                    }
                                });
                    }
                })
                .toList();
    }


}
