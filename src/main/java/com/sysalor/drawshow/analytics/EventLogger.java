/*
 * Sends Firebase Analytics events for user actions across the app through one lazily created
 * shared instance. Each logging method builds a new Bundle, fills it with the caller's values, and
 * passes it with an event name to FirebaseAnalytics.logEvent inside a try/catch, so exceptions
 * thrown there never reach the caller; four of those catches discard the exception silently and
 * the rest print it. Fixed-name events carry their data as bundle parameters, while the category,
 * side-bar and VIP methods build the data into the event name itself. Each category method logs
 * two events per call, one built from names and one from ids, and most of them prefix the name
 * with DeviceInfo.getLanguage2().
 */
package com.sysalor.drawshow.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.DeviceInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static EventLogger instance;
    /**
     * Assigned only in the constructor and used by every logging method; it is the sole state the
     * methods share.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Private, so callers can only get an instance through getInstance.
     */
    private EventLogger(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the context passed on the very first call is used to obtain FirebaseAnalytics; contexts
     * passed on later calls are ignored and the cached instance is returned.
     */
    public static EventLogger getInstance(Context context) {
        // Lazy creation: nothing touches FirebaseAnalytics until some code first asks for the
        // logger.
        if (instance == null) {
            instance = new EventLogger(context);
        }
        return instance;
    }

    /**
     * 顶部栏目列表事件
     */
    public void logTopBarViewList() {
        // Logs a fixed-name event with an empty bundle, so it records only that the event
        // happened.
        try{
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("top_bar_view_list", bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void logTimedEvent(String eventName) {
        try{
            Bundle bundle = new Bundle();
            // Stores the current time as a string under the key time, formatted by
            // DateUtil.getChinaNow.
            bundle.putString("time", DateUtil.getChinaNow());
            firebaseAnalytics.logEvent(eventName, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void logDurationEvent(String eventName, long time) {
        // Unlike most methods here, the catch block below is empty, so a failure is neither
        // printed nor reported.
        try{
            Bundle bundle = new Bundle();
            // Shares the key time with logTimedEvent but stores a long here instead of a string,
            // so the same parameter name can hold either type depending on the event.
            bundle.putLong("time", time);
            firebaseAnalytics.logEvent(eventName, bundle);
        }catch (Exception e){

        }
    }

    /**
     * 进入一级栏目
     *
     * @param item_id   id
     * @param item_name 名称
     */
    public void logVisitL1(final String item_id, final String item_name) {
        // Logs two events for one visit, first with the id in the name and then with the
        // space-stripped name, both under the language prefix.
        try {
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_visit_l1_" + item_id, bundle);
            // If item_name is null, replace throws a NullPointerException after the id event was
            // already sent; the catch prints it, so only the first event is logged.
            firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_visit_l1_" + item_name.replace(" ", ""), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow页点击用户头像
     */
    public void logFollowClickUserIcon(final String submit_id, final String submit_name, final String submit_order) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_user_icon", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入二级栏目
     *
     * @param item_id_l1   ID
     * @param item_name_l1 名称
     * @param item_id_l2   ID
     * @param item_name_l2 名称
     */
    public void logVisitL2(final String item_id_l1, final String item_id_l2, final String item_name_l1, final String item_name_l2) {
        try {
            // The bundle stays empty and the same instance is passed to both logEvent calls; all
            // information lives in the event names.
            Bundle bundle = new Bundle();
            String id_l1 = item_id_l1;
            String name_l1 = item_name_l1;
            String id_l2 = item_id_l2;
            String name_l2 = item_name_l2;
            // TextUtils.isEmpty is true for null and for an empty string, so either case falls
            // back to the placeholder L1 or L2, which also keeps the concatenation below from
            // producing the text null.
            if (TextUtils.isEmpty(id_l1)) {
                id_l1 = "L1";
            }
            if (TextUtils.isEmpty(name_l1)) {
                name_l1 = "L1";
            }
            if (TextUtils.isEmpty(id_l2)) {
                id_l2 = "L2";
            }
            if (TextUtils.isEmpty(name_l2)) {
                name_l2 = "L2";
            }
            // Id event: with a language prefix of en, ids 12 and 34 give en_visit_l2_12_34; an
            // empty first id gives en_visit_l2_L1_34.
            firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_visit_l2_"
                    + id_l1 + "_"
                    + id_l2, bundle);
            // Spaces are removed from the names but not from the ids above; names Top Picks and
            // Cats give en_visit_l2_TopPicks_Cats.
            firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_visit_l2_"
                    + name_l1.replace(" ", "") + "_"
                    + name_l2.replace(" ", ""), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新栏目
     *
     * @param item_name_l1 name
     * @param item_name_l2 name
     * @param item_id_l1   id
     * @param item_id_l2   id
     * @param item_name_l3 name
     * @param item_id_l3   id
     */
    public void logRefreshEvent(final String item_name_l1, final String item_name_l2, final String item_id_l1, final String item_id_l2, final String item_name_l3, final String item_id_l3) {
        try {
            // The branch is chosen from item_name_l2 and item_name_l3 only, never from the ids, so
            // ids are used as passed even when they disagree with the names.
            Bundle bundle = new Bundle();
            String name_l1 = item_name_l1;
            //一级栏目
            if (TextUtils.isEmpty(item_name_l2)) {
                // Reached when item_name_l2 is null or empty, whatever level-three values were
                // passed; only the level-one name and id are used.
                String id_l1 = item_id_l1;
                if (TextUtils.isEmpty(name_l1)) {
                    name_l1 = "L1";
                }
                if (TextUtils.isEmpty(item_id_l1)) {
                    id_l1 = "L1";
                }
                // In this method the name part keeps its spaces while the id part is stripped, the
                // reverse of logVisitL2; name Top Picks and id 7 give en_refresh_l1_Top Picks and
                // en_refresh_l1_7.
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l1_" + name_l1, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l1_" + id_l1.replace(" ", ""), bundle);
            }
            //只有二级栏目
            else if (!TextUtils.isEmpty(item_name_l2) && TextUtils.isEmpty(item_name_l3)) {
                // Reached when a level-two name exists and the level-three name is null or empty;
                // the level-three id is ignored.
                String id_l1 = item_id_l1;
                String id_l2 = item_id_l2;
                String name_l2 = item_name_l2;
                if (TextUtils.isEmpty(name_l1)) {
                    name_l1 = "L1";
                }
                if (TextUtils.isEmpty(name_l2)) {
                    name_l2 = "L2";
                }
                if (TextUtils.isEmpty(id_l1)) {
                    id_l1 = "L1";
                }
                if (TextUtils.isEmpty(id_l2)) {
                    id_l2 = "L2";
                }
                // With names News and Local and ids 3 and 9, this logs en_refresh_l2_News_Local,
                // then en_refresh_l2_3_9.
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l2_" + name_l1 + "_" + name_l2, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l2_" + id_l1.replace(" ", "") + "_" + id_l2.replace(" ", ""), bundle);
            }
            //真实二级栏目
            else if (!TextUtils.isEmpty(item_name_l2) && item_name_l2.equals(item_name_l3)) {
                // Reached when the level-three name equals the level-two name; the call is logged
                // as a level-two refresh with the same two event names as the branch above, and
                // both level-three values are dropped.
                String id_l1 = item_id_l1;
                String id_l2 = item_id_l2;
                String name_l2 = item_name_l2;
                if (TextUtils.isEmpty(name_l1)) {
                    name_l1 = "L1";
                }
                if (TextUtils.isEmpty(name_l2)) {
                    name_l2 = "L2";
                }
                if (TextUtils.isEmpty(id_l1)) {
                    id_l1 = "L1";
                }
                if (TextUtils.isEmpty(id_l2)) {
                    id_l2 = "L2";
                }
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l2_" + name_l1 + "_" + name_l2, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l2_" + id_l1.replace(" ", "") + "_" + id_l2.replace(" ", ""), bundle);
            }
            //三级栏目
            else {
                // Reached when both level-two and level-three names are set and differ; all three
                // levels go into the event names.
                String id_l1 = item_id_l1;
                String id_l2 = item_id_l2;
                String id_l3 = item_id_l3;
                String name_l2 = item_name_l2;
                String name_l3 = item_name_l3;
                if (TextUtils.isEmpty(name_l1)) {
                    name_l1 = "L1";
                }
                if (TextUtils.isEmpty(name_l2)) {
                    name_l2 = "L2";
                }
                if (TextUtils.isEmpty(name_l3)) {
                    name_l3 = "L3";
                }
                if (TextUtils.isEmpty(id_l1)) {
                    id_l1 = "L1";
                }
                if (TextUtils.isEmpty(id_l2)) {
                    id_l2 = "L2";
                }
                if (TextUtils.isEmpty(id_l3)) {
                    id_l3 = "L3";
                }
                // Names News, Local and Sports with ids 3, 9 and 12 give
                // en_refresh_l3_News_Local_Sports and en_refresh_l3_3_9_12; an empty id would
                // appear as L1, L2 or L3 at its position.
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l3_" + name_l1 + "_" + name_l2 + "_" + name_l3, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_refresh_l3_" + id_l1.replace(" ", "") + "_" + id_l2.replace(" ", "") + "_" + id_l3.replace(" ", ""), bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner 点击打开广告列表页
     *
     * @param item_name_l1 name
     * @param item_name_l2 name
     * @param item_id_l1  id
     * @param item_id_l2  id
     * @param item_name_l3 name
     * @param item_id_l3  id
     */
    public void logBannerClickAdsList(final String item_name_l1, final String item_name_l2, final String item_id_l1, final String item_id_l2, final String item_name_l3, final String item_id_l3, String action) {
        try {
            // Unlike the other category methods, these events carry no language prefix, and all
            // three levels are always filled in, defaulting to L1, L2 and L3 without any branch on
            // which levels are set.
            Bundle bundle = new Bundle();
            String name_l1 = item_name_l1;
            String name_l2 = item_name_l2;
            String name_l3 = item_name_l3;
            String item_id_l1_r = item_id_l1;
            if (TextUtils.isEmpty(item_id_l1_r)) {
                item_id_l1_r = "L1";
            }
            String item_id_l2_r = item_id_l2;
            if (TextUtils.isEmpty(item_id_l2_r)) {
                item_id_l2_r = "L2";
            }
            String item_id_l3_r = item_id_l3;
            if (TextUtils.isEmpty(item_id_l3_r)) {
                item_id_l3_r = "L3";
            }
            if (TextUtils.isEmpty(name_l1)) {
                name_l1 = "L1";
            }
            if (TextUtils.isEmpty(name_l2)) {
                name_l2 = "L2";
            }
            if (TextUtils.isEmpty(name_l3)) {
                name_l3 = "L3";
            }
            // Names keep their spaces while the ids are stripped; with only names A and B set,
            // this logs banner_click_ads_list_A_B_L3 and then the id event with L1_L2_L3.
            firebaseAnalytics.logEvent( "banner_click_ads_list_" + name_l1 + "_" + name_l2 + "_" + name_l3, bundle);
            firebaseAnalytics.logEvent("banner_click_ads_list_" + item_id_l1_r.replace(" ", "") + "_" + item_id_l2_r.replace(" ", "") + "_" + item_id_l3_r.replace(" ", ""), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 顶部栏目搜索按钮
     */
    public void logTopBarClickSearch() {
        try{
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("top_bar_click_search", bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 侧边栏目列表事件
     */
    public void logSideBarViewList(String item_name) {
        try{
            // item_name goes both into the bundle and into the event name; a null item_name is
            // stored as null in the bundle and appended as the text null to the name.
            Bundle bundle = new Bundle();
            bundle.putString("item_name", item_name);
            firebaseAnalytics.logEvent("side_bar_view_list_"+item_name, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Search页搜索事件
     */
    public void logSubmitSearchKeyword(final String keywords, final String isTag) {
        try {
            Bundle bundle = new Bundle();
            // The keyword goes under keywords and the isTag value under the key case; the catch
            // below is empty, so failures here are silent.
            bundle.putString("keywords", keywords);
            bundle.putString("case", isTag);
            firebaseAnalytics.logEvent("submit_search_keyword", bundle);
        } catch (Exception e) {

        }
    }

    /**
     * Follow页点击unfollow事件
     */
    public void logFollowClickUnfollow(final String submit_id, final String submit_name, final String submit_order) {
        try {
            // Same three parameters as the other Follow-page events, differing only in the fixed
            // event name; none of the values are defaulted, so nulls are stored as given.
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_unfollow", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入任意栏目时候点击More
     *
     * @param item_name_l1 名称
     * @param item_name_l2 名称
     * @param item_id_l1   ID
     * @param item_id_l2   ID
     * @param item_name_l3 名称
     * @param item_id_l3   ID
     */
    public void logMoreEvent(final String item_name_l1, final String item_name_l2, final String item_id_l1, final String item_id_l2, final String item_name_l3, final String item_id_l3) {
        try {
            Bundle bundle = new Bundle();
            // Kept outside the branches so the level-two and level-three branches can replace an
            // empty value with L1.
            String name_l1 = item_name_l1;
            //一级栏目
            if (TextUtils.isEmpty(item_name_l2)) {
                // Unlike logRefreshEvent, this level-one branch applies no placeholders: a null
                // name is appended as the text null, and a null id makes replace throw after the
                // name event is sent, which the catch prints.
                String id_l1 = item_id_l1;
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l1_" + name_l1, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l1_" + id_l1.replace(" ", ""), bundle);
            }
            //二级栏目
            else if (!TextUtils.isEmpty(item_name_l2) && TextUtils.isEmpty(item_name_l3)) {
                // Same condition and defaults as the matching branch of logRefreshEvent, with more
                // in place of refresh in the event names.
                String id_l1 = item_id_l1;
                String id_l2 = item_id_l2;
                String name_l2 = item_name_l2;
                if (TextUtils.isEmpty(name_l1)) {
                    name_l1 = "L1";
                }
                if (TextUtils.isEmpty(name_l2)) {
                    name_l2 = "L2";
                }
                if (TextUtils.isEmpty(id_l1)) {
                    id_l1 = "L1";
                }
                if (TextUtils.isEmpty(id_l2)) {
                    id_l2 = "L2";
                }
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l2_" + name_l1 + "_" + name_l2, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l2_" + id_l1.replace(" ", "") + "_" + id_l2.replace(" ", ""), bundle);
            }
            //真实二级栏目
            else if (!TextUtils.isEmpty(item_name_l2) && item_name_l2.equals(item_name_l3)) {
                // The level-three name equals the level-two name, so this is logged as a level-two
                // event with the same names as the branch above.
                String id_l1 = item_id_l1;
                String id_l2 = item_id_l2;
                String name_l2 = item_name_l2;
                if (TextUtils.isEmpty(name_l1)) {
                    name_l1 = "L1";
                }
                if (TextUtils.isEmpty(name_l2)) {
                    name_l2 = "L2";
                }
                if (TextUtils.isEmpty(id_l1)) {
                    id_l1 = "L1";
                }
                if (TextUtils.isEmpty(id_l2)) {
                    id_l2 = "L2";
                }
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l2_" + name_l1 + "_" + name_l2, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l2_" + id_l1.replace(" ", "") + "_" + id_l2.replace(" ", ""), bundle);
            }
            //三级栏目
            else {
                // Both level-two and level-three names are set and differ; every empty value
                // becomes its level placeholder before the two level-three events are logged.
                String id_l1 = item_id_l1;
                String id_l2 = item_id_l2;
                String id_l3 = item_id_l3;
                String name_l2 = item_name_l2;
                String name_l3 = item_name_l3;
                if (TextUtils.isEmpty(name_l1)) {
                    name_l1 = "L1";
                }
                if (TextUtils.isEmpty(name_l2)) {
                    name_l2 = "L2";
                }
                if (TextUtils.isEmpty(name_l3)) {
                    name_l3 = "L3";
                }
                if (TextUtils.isEmpty(id_l1)) {
                    id_l1 = "L1";
                }
                if (TextUtils.isEmpty(id_l2)) {
                    id_l2 = "L2";
                }
                if (TextUtils.isEmpty(id_l3)) {
                    id_l3 = "L3";
                }
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l3_" + name_l1 + "_" + name_l2 + "_" + name_l3, bundle);
                firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_more_l3_" + id_l1.replace(" ", "") + "_" + id_l2.replace(" ", "") + "_" + id_l3.replace(" ", ""), bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交搜索以后的结果事件
     */
    public void logAfterSubmitSearch(final String result_order, final String isTag) {
        try {
            // result_order and isTag go in as given, isTag again under the key case; the empty
            // catch hides any failure.
            Bundle bundle = new Bundle();
            bundle.putString("result_order", result_order);
            bundle.putString("case", isTag);
            firebaseAnalytics.logEvent("after_submit_search", bundle);
        } catch (Exception e) {

        }
    }

    /**
     * Follow页列表点击大图事件
     */
    public void logFollowClickImage(final String submit_id, final String submit_name, final String submit_order) {
        try {
            // Reports a large-image tap on the Follow page with the same three parameters as the
            // other Follow-page events.
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_image", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入三级栏目
     *
     * @param item_name_l1 名称
     * @param item_name_l2 名称
     * @param item_id_l1   ID
     * @param item_id_l2   ID
     * @param item_name_l3 名称
     * @param item_id_l3   ID
     */
    public void logVisitL3(final String item_name_l1, final String item_name_l2, final String item_id_l1, final String item_id_l2, final String item_name_l3, final String item_id_l3) {
        try {
            Bundle bundle = new Bundle();
            // All six values default to L1, L2 or L3 when empty, with no branching on which levels
            // are set, so a level-three event is always logged.
            String id_l1 = item_id_l1;
            String id_l2 = item_id_l2;
            String id_l3 = item_id_l3;
            String name_l1 = item_name_l1;
            String name_l2 = item_name_l2;
            String name_l3 = item_name_l3;

            if (TextUtils.isEmpty(id_l1)) {
                id_l1 = "L1";
            }
            if (TextUtils.isEmpty(id_l2)) {
                id_l2 = "L2";
            }
            if (TextUtils.isEmpty(id_l3)) {
                id_l3 = "L3";
            }
            if (TextUtils.isEmpty(name_l1)) {
                name_l1 = "L1";
            }
            if (TextUtils.isEmpty(name_l2)) {
                name_l2 = "L2";
            }
            if (TextUtils.isEmpty(name_l3)) {
                name_l3 = "L3";
            }
            // The id event is logged before the name event, the reverse of logVisitL2; ids 3, 9
            // and 12 give en_visit_l3_3_9_12, while names keep their spaces in the following
            // event.
            firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_visit_l3_" + id_l1.replace(" ", "") + "_" + id_l2.replace(" ", "") + "_" + id_l3.replace(" ", ""), bundle);
            firebaseAnalytics.logEvent(DeviceInfo.getLanguage2() + "_visit_l3_" + name_l1 + "_" + name_l2 + "_" + name_l3, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入详情页点击follow
     */
    public void logDetailClickFollow(final String submit_id, final String submit_name) {
        try {
            // Detail-page events take only an id and a name; there is no order parameter as on the
            // Follow page.
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_follow", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow页列表点击标签事件
     */
    public void logFollowClickTags(final String submit_id, final String submit_name, final String submit_order) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_tags", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页面点击unfollow
     */
    public void logDetailClickUnfollow(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_unfollow", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow页\点击share事件
     */
    public void logFollowClickShare(final String submit_id, final String submit_name, final String submit_order) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_share", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页点击大图
     */
    public void logDetailClickImage(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            // Same two-parameter bundle as the other detail-page events; only the event name
            // differs.
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_image", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow页\点击点赞事件
     */
    public void logFollowClickLike(final String submit_id, final String submit_name, final String submit_order) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_like", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏图片页面点击分享
     */
    public void logDetailLargeShare(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_large_share", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow页\点击收藏事件
     */
    public void logFollowClickCollect(final String submit_id, final String submit_name, final String submit_order) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_collect", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏图片页面点击点赞
     */
    public void logDetailLargeLike(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            // Full-screen image events reuse the submit_id and submit_name keys of the detail-page
            // events.
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_large_like", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow页\点击Detail事件
     */
    public void logFollowClickDetail(final String submit_id, final String submit_name, final String submit_order) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_detail", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏图片页面点击收藏
     */
    public void logDetailLargeCollect(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_large_collect", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow页\点击report事件
     */
    public void logFollowClickReport(final String submit_id, final String submit_name, final String submit_order) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            bundle.putString("submit_order", submit_order);
            firebaseAnalytics.logEvent("follow_click_report", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏图片页面点击HD
     */
    public void logDetailLargeHd(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_large_hd", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击热词标签的事件
     */
    public void logClickPopularTag(final String tag_id, final String tag_name, final String tag_order) {
        try {
            // Uses tag_id, tag_name and tag_order keys instead of the submit ones, and its catch
            // is empty, so failures are silent.
            Bundle bundle = new Bundle();
            bundle.putString("tag_id", tag_id);
            bundle.putString("tag_name", tag_name);
            bundle.putString("tag_order", tag_order);
            firebaseAnalytics.logEvent("click_popular_tag", bundle);
        } catch (Exception e) {

        }
    }

    /**
     * 全屏图片页面点击下载
     */
    public void logDetailLargeDownload(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_large_download", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * VIP内购记录
     */
    public void logVipInapp(final String action,final String productId,final String result) {
        try {
            // The three values go both into the bundle and into the event name.
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("productId", productId);
            bundle.putString("result", result);
            // The name orders the parts as action, result, productId, unlike the parameter order;
            // action buy, result ok and product p1 give vip_inapp_buy_ok_p1, and a null part
            // appears as the text null.
            firebaseAnalytics.logEvent("vip_inapp_"+action+"_"+result+"_"+productId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏图片页面点击Detail
     */
    public void logDetailLargeDetail(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_large_detail", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏图片页面点击Report
     */
    public void logDetailLargeReport(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_large_report", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\点击具体标签事件
     */
    public void logDetailClickTags(final String submit_id, final String submit_name) {
        try {
            // Records a tag tap on the detail page; the tag itself is not passed, only the
            // submission's id and name.
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_tags", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\点击share事件
     */
    public void logDetailClickShare(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_share", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\点击点赞事件
     */
    public void logDetailClickLike(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_like", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\点击收藏事件
     */
    public void logDetailClickCollect(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_collect", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\点击Detail事件
     */
    public void logDetailClickDetail(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_detail", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\点击report事件
     */
    public void logDetailClickReport(final String submit_id, final String submit_name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_report", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\点击MoreSubmit
     */
    public void logDetailClickMoreSubmit(final String submit_id, final String submit_name) {
        try {
            // Same shape as the other detail-page events, logged under a fixed name with the
            // submission's id and name.
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_click_more_submit", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\输入评论内容
     */
    public void logDetailInputComment(final String submit_id, final String submit_name) {
        try {
            // Only the submission's id and name are logged, not the comment text being typed.
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_input_comment", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情页\发送评论
     */
    public void logDetailSubmitComment(final String submit_id, final String submit_name) {
        try {
            // Logged separately from detail_input_comment, so typing a comment and sending it
            // count as two distinct events.
            Bundle bundle = new Bundle();
            bundle.putString("submit_id", submit_id);
            bundle.putString("submit_name", submit_name);
            firebaseAnalytics.logEvent("detail_submit_comment", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
