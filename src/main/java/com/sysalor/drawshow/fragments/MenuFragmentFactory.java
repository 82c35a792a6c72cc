/*
 * Builds the component fragment for one menu entry by picking a concrete BaseCptFragment subclass
 * from a two-number style code and attaching a Bundle with the menu bean and the first- and
 * second-level menu ids and names. The first number picks a layout family (banner, horizontal
 * drag, tianzige grid, staggered, ranking, normal list, small icons, moments) and the second picks
 * the content kind within it. MenuTypeIds holds the family codes as strings. Every path returns a
 * fragment with its arguments set, falling back to CptErrorFragment when nothing matches.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;

import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.util.LogUtil;

public class MenuFragmentFactory {
    /**
     * pagetype needs at least two elements, or the reads below throw
     * ArrayIndexOutOfBoundsException. For example, {4, 2} yields CptHorizontalDragSubmitFragment
     * and {9, 0} matches no branch, so it ends as CptErrorFragment.
     */
    public static BaseCptFragment createFragment(int[] pagetype, MenusConfigBean.MenusBean data, String firstLevelMenuId, String firstLevelMenuName, String secondLevelMenuId, String secondLevelMenuName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("menusBean", data);
        bundle.putString("firstLevelMenuId", firstLevelMenuId);
        bundle.putString("firstLevelMenuName", firstLevelMenuName);
        bundle.putString("secondLevelMenuId", secondLevelMenuId);
        bundle.putString("secondLevelMenuName", secondLevelMenuName);

        int parenttype = pagetype[0];
        int type = pagetype[1];

        LogUtil.logDebug("样式", parenttype + ":=" + type);

        BaseCptFragment cpt = null;

        // Family 3 ignores the second number, although a type of 5 is still replaced by the error
        // fragment further down.
        if (parenttype == 3) {
            //banner
            cpt = new CptBannerFragment();
        } else if (parenttype == 4) {
            //横拖
            if (type == 0) {
                //教程
                cpt = new CptHorizontalDragToturialFragment();
            } else if (type == 1) {
                cpt = new CptHorizontalDragToturialSortFragment();
            } else if (type == 2) {
                cpt = new CptHorizontalDragSubmitFragment();
            } else if (type == 3) {
                //banner
                cpt = new CptBannerFragment();
            } else if (type == 4) {
                cpt = new CptHorizontalDragUserFragment();
            }
        } else if (parenttype == 5) {
            //田子格
            if (type == 0) {
                //教程
                cpt = new CptTianzigeToturialFragment();
            } else if (type == 1) {
                cpt = new CptTianzigeToturialSortFragment();
            } else if (type == 2) {
                cpt = new CptTianzigeSubmitFragment();
            } else if (type == 3) {
                //banner
                cpt = new CptBannerFragment();
            } else if (type == 4) {
                cpt = new CptNomalListUserFragment();
            }
        } else if (parenttype == 6) {
            //瀑布流
            if (type == 0) {
                //教程
                cpt = new CptStaggeredListTutorialFragment();
            } else if (type == 1) {
                cpt = new CptStaggeredListTutorialSortFragment();
            } else if (type == 2) {
                cpt = new CptStaggeredListSubmitFragment();
            } else if (type == 3) {
                //banner
                cpt = new CptBannerFragment();
            } else if (type == 4) {
                cpt = new CptNomalListUserFragment();
            }
        } else if (parenttype == 7) {
            //排列表
            if (type == 0) {
                //教程
                cpt = new CptRankingListTutorialFragment();
            } else if (type == 1) {
                cpt = new CptNomalListTutorialSortFragment();
            } else if (type == 2) {
                cpt = new CptRankingListSubmitFragment();
            } else if (type == 3) {
                //banner
                cpt = new CptBannerFragment();
            } else if (type == 4) {
                cpt = new CptNomalListUserFragment();
            }
        } else if (parenttype == 8) {
            //普通列表
            if (type == 0) {
                //教程
                cpt = new CptNomalListTutorialFragment();
            } else if (type == 1) {
                cpt = new CptNomalListTutorialSortFragment();
            } else if (type == 2) {
                cpt = new CptNomalListSubmitFragment();
            } else if (type == 3) {
                //banner
                cpt = new CptBannerFragment();
            } else if (type == 4) {
                cpt = new CptNomalListUserFragment();
            }
        } else if (parenttype == 9) {
            //小图标
            if (type == 7) {
                cpt = new CptSmallBannerFragment();
            }
        } else if (parenttype == 10) {
            //朋友圈
            if (type == 1) {
                cpt = new CptNewMomentsSubmitFragment();
            } else if (type == 4) {
                cpt = new CptMomentsTutorialFragment();
            } else {
                cpt = new CptMomentsSubmitFragment();
            }
        }
        // Type 5 overrides whatever any family chose, so {3, 5} and {10, 5} both end as
        // CptErrorFragment.
        if (type == 5) {
            cpt = new CptErrorFragment();
        }
        // This catches an unknown family such as 2, or a known family with an unhandled type such
        // as {8, 6}.
        if (cpt == null) {
            cpt = new CptErrorFragment();
        }
        // The arguments are set after the choice, so every variant, including the error fragment,
        // receives the same Bundle.
        cpt.setArguments(bundle);
        return cpt;
    }

    /**
     * String forms of the family codes compared against pagetype[0], so "4" corresponds to 4. The
     * fields are public static and not final, so any caller can reassign them.
     */
    public static class MenuTypeIds {
        public static String banner = "3";

        public static String horizontalDrag = "4";

        public static String tianzige = "5";
        public static String staggered = "6";

        public static String rankingList = "7";
        public static String normalList = "8";

        public static String smallBanner = "9";

        public static String moments = "10";
    }
}
