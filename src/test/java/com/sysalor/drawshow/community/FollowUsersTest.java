/*
 * Drives following and unfollowing through the list screens and checks each tap against the
 * server's record of the signed-in user. Accounts, works and follows are created on the server
 * through Content before any screen opens, so the first load already sees them. One test follows
 * an artist from the artists list reached through the empty Following feed, one opens a fans list
 * from the personal centre, and one shows a guest being refused. indexOf finds a user's row by id,
 * because the lists can also hold accounts made by other tests.
 */
package com.sysalor.drawshow.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.PersonalCenterActivity;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.WorkBean;

import org.junit.Test;

import java.util.List;

public class FollowUsersTest extends CommunityTestCase {

    /**
     * Walks the adapter's data, casting each item to CustInfoBean, and returns the first position
     * whose id equals userId. It fails the test with an AssertionError instead of returning -1, so
     * callers can pass the result straight to row().
     */
    static int indexOf(BaseQuickAdapter<?, ?> adapter, String userId) {
        List<?> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (userId.equals(((CustInfoBean) data.get(i)).getId())) {
                return i;
            }
        }
        throw new AssertionError("no row for user " + userId);
    }

    // J40
    @Test
    public void followAnArtistFromTheEmptyFeedsUserList() throws Exception {
        String artist = serverAccount(unique("artist"));
        // The artist needs a work so that following them later puts a row into the Following feed.
        Content.work(artist, "Lighthouse", "");
        // the artists list puts those with most fans first
        for (int i = 0; i < 5; i++) {
            Content.follow(serverAccount(unique("fan")), artist);
        }
        // The newcomer signs in only after the seeding and follows nobody, so the Following feed
        // is empty and offers the btn_look button.
        String me = signIn(unique("newcomer"));

        ListActivity feed = openList(homeMenu("Following"));
        // The button exists only once the feed's load has finished, so the test polls for it
        // instead of clicking at once.
        waitUntil("the empty feed", () -> feed.findViewById(R.id.btn_look) != null);
        click(feed.findViewById(R.id.btn_look));
        Intent artists = nextStartedActivity(feed);
        // The menu travels as a serializable extra, and its name shows that the button leads to
        // the Artists list.
        assertEquals("Artists", ((MenusConfigBean.MenusBean) artists.getSerializableExtra("menusBean")).getName());
        ListActivity users = open(ListActivity.class, artists);
        BaseQuickAdapter<?, ?> adapter = rows(users, 1);
        // The row is found by the artist's id, not by a fixed position.
        View follow = row(users, indexOf(adapter, artist)).findViewById(R.id.iv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        tap(users, follow);
        waitUntil("the follow", () -> string(R.string.follow_success).equals(toast()));
        // myConcern is the server's count of whom me follows: it is 1 after this single follow.
        assertEquals(1, ((Number) server.user(me).get("myConcern")).intValue());
        // the follow refreshes the feed, which now shows the artist's work
        waitUntil("the feed", () -> rows(feed, 1).getData().size() > 0
                && "Lighthouse".equals(((WorkBean.ListBean) rows(feed, 1).getData().get(0)).getName()));

        // The same icon toggles, so a second tap on the now-followed artist unfollows; the row is
        // looked up again by id.
        tap(users, row(users, indexOf(adapter, artist)).findViewById(R.id.iv_follow));
        waitUntil("the unfollow", () -> string(R.string.follow_cancel).equals(toast()));
        // After the unfollow the count is back to 0.
        assertEquals(0, ((Number) server.user(me).get("myConcern")).intValue());
    }

    // J37: a fans list opened from the profile; its empty second page keeps the rows
    @Test
    public void fansListFromTheProfile() throws Exception {
        String me = signIn(unique("popular"));
        String first = serverAccount(unique("admirer"));
        String second = serverAccount(unique("admirer"));
        // Both admirers follow me before the profile opens, so the fans count and list include
        // them.
        Content.follow(first, me);
        Content.follow(second, me);

        PersonalCenterActivity centre = open(PersonalCenterActivity.class, new Intent());
        click(centre.findViewById(R.id.tv_fansCount));
        ListActivity fans = open(ListActivity.class, nextStartedActivity(centre));
        assertEquals("CptNomalListUserFragment", fans.currentFragment.getClass().getSimpleName());
        BaseQuickAdapter<?, ?> adapter = rows(fans, 2);
        // The load-end view becomes visible only after the second page has come back empty.
        waitUntil("the end of the list", () -> {
            View end = fans.findViewById(R.id.load_more_load_end_view);
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        assertEquals(2, adapter.getData().size());
        // Me does not follow the admirer back, so the follow icon on that row stays visible.
        assertEquals(View.VISIBLE, row(fans, indexOf(adapter, first)).findViewById(R.id.iv_follow).getVisibility());
    }

    @Test
    public void aGuestCannotFollow() throws Exception {
        // An account is created so the users list has a row 0, and nobody signs in, so the taps
        // come from a guest.
        serverAccount(unique("someone"));
        ListActivity users = openList(allListsMenu("List: users"));
        rows(users, 1);
        tap(users, row(users, 0).findViewById(R.id.iv_follow));
        // The guest only gets the upload_text23 toast, and the icon keeps the bg_follow drawable,
        // so its state does not change.
        assertEquals(string(R.string.upload_text23), toast());
        assertEquals(R.mipmap.bg_follow, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row(users, 0).findViewById(R.id.iv_follow)).getDrawable()).getCreatedFromResId());
    }
}
