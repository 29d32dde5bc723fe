/*
 * Exercises GetXmlRpcClientDataSource against the photo site that Host serves. It covers sign-in,
 * paged recommended albums, a user's own and other users' albums, album photos behind a password,
 * per-user sync entries, and the null or false results of calls that fail. Host.resetPhotoSite
 * runs before every test, so each test starts from the same accounts and albums. Being signed in
 * means holding the static DeviceUser token, so a test that needs a user calls signIn first and
 * then sees only that user's data. Each total getter is read right after a paging call of its
 * kind.
 */
package com.ralsadex.androidtv.albums.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;

import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.albums.common.GetCommon2DData;
import com.ralsadex.androidtv.webalbums2D.Host;

/** The photo site's rules the screens rest on, through the app's client against the site's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GetXmlRpcClientDataSourceTest {
    private ContentResolver resolver;
    private GetXmlRpcClientDataSource site;

    @Before
    public void setUp() {
        // Host must be set up before the resolver and the data source are built. The reset keeps
        // entries added by one test, such as sync accounts, out of the counts of the next.
        Host.setUp();
        Host.resetPhotoSite();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        site = new GetXmlRpcClientDataSource(resolver);
    }

    /** Signs in as the login screen does: the token it gets is kept with static setToken. */
    private void signIn(String user, String password) {
        // A wrong password yields an empty token, and storing it leaves later calls unsigned.
        DeviceUser.setToken(site.PhotoWebLogin(user, password));
    }

    private static int id(Object row) {
        // The id is read through toString so it parses whether the map holds a number or a string;
        // a row without an id fails with NullPointerException.
        return Integer.parseInt(((Map) row).get("id").toString());
    }

    @Test
    public void signInGivesTokenAndUserOnlyForTheRightPassword() {
        // A wrong password gives an empty string rather than null, and DeviceUser keeps user id 0.
        assertEquals("", site.PhotoWebLogin("test", "wrong"));
        assertEquals(0, DeviceUser.getInstance(resolver).getUser_id());

        String token = site.PhotoWebLogin("test", "123456");
        assertNotEquals("", token);
        // PhotoWebLogin also updates the user id DeviceUser reports: 2 for this account here, and
        // 1 for the admin account below.
        assertEquals(2, DeviceUser.getInstance(resolver).getUser_id());
        // Each account's login yields its own token.
        assertNotEquals(token, site.PhotoWebLogin("admin", "admin"));
        assertEquals(1, DeviceUser.getInstance(resolver).getUser_id());

        DeviceUser.setToken(token);
        DeviceUser.refreshTokenFromDevice(resolver); // logout: the device has no web account of its own
        assertEquals("", DeviceUser.getInstance(resolver).getToken());
    }

    @Test
    public void recommendedAlbumsComeInPagesWithTheirTotal() {
        // There are 10 recommended albums. Offset 0 with limit 8 gives 8, and offset 8 gives the
        // remaining 2.
        ArrayList first = site.getRecommended(0, 8);
        assertEquals(8, first.size());
        assertEquals(10, site.getRecommendedTotal());
        ArrayList second = site.getRecommended(8, 8);
        assertEquals(2, second.size());
        assertEquals(26895, id(first.get(0)));
        // The two pages do not overlap at their boundary.
        assertNotEquals(id(first.get(7)), id(second.get(0)));
        // An offset past the end gives an empty list, not null.
        assertEquals(0, site.getRecommended(16, 8).size());

        // The wall's three images per album: repeated when the album has fewer, none when it shows none.
        GetCommon2DData three = new GetCommon2DData(resolver);
        // The map holds the keys imageUrl0 to imageUrl2.
        HashMap<String, Object> urls = three.getPhotosAdapterThreeData(26895);
        assertNotEquals(urls.get("imageUrl0"), urls.get("imageUrl2"));
        urls = three.getPhotosAdapterThreeData(1005);
        assertEquals(urls.get("imageUrl0"), urls.get("imageUrl2"));
        assertNull(three.getPhotosAdapterThreeData(1008)); // empty
        assertNull(three.getPhotosAdapterThreeData(1006)); // protected, not the viewer's
    }

    @Test
    public void signedInUserSeesOwnAlbumsAndOthersByUserId() {
        signIn("test", "123456");
        // User id 0 asks for the signed-in user's own albums. This user has 3, so offset 2 with
        // limit 8 leaves 1.
        ArrayList mine = site.getPhotoAlbums(0, 0, 8);
        assertEquals(3, mine.size());
        assertEquals(3, site.getPhotoAlbumsTotal());
        assertEquals(1001, id(mine.get(0)));
        assertEquals("protected", ((Map) mine.get(2)).get("access"));
        assertEquals(1, site.getPhotoAlbums(0, 2, 8).size());

        assertEquals(2, site.getPhotoAlbums(4, 0, 8).size()); // alice's
    }

    @Test
    public void albumPhotosPageAndOnePhoto() throws Exception {
        // The arguments are album id, password, offset and limit. The 18 photos split into pages
        // of 15 and 3.
        ArrayList page = site.getPhotos(26895, "", 0, 15);
        assertEquals(15, page.size());
        assertEquals(18, site.getPhotosTotal());
        assertEquals(3, site.getPhotos(26895, "", 15, 15).size());
        assertEquals(18, site.getPhotos(26895, "", 0, 0).size()); // limit 0: all, as the player's list asks

        Map first = (Map) page.get(0);
        // A single photo's url equals the photo field of its row in the list.
        HashMap photo = site.getPhoto(id(first), "");
        assertEquals(first.get("photo"), photo.get("url"));
        assertEquals(first.get("name"), photo.get("name"));
        // A protected album: its password or its owner opens it.
        assertNull(site.getPhotos(1003, "", 0, 8));
        // getPhoto with a wrong password also gives null.
        assertNull(site.getPhoto(5121, "nope"));
        assertEquals(2, site.getPhotos(1003, "1234", 0, 8).size());
        signIn("test", "123456");
        // Signed in as the owner, the same album opens with an empty password.
        assertEquals(2, site.getPhotos(1003, "", 0, 8).size());
    }

    @Test
    public void syncEntriesAreAddedListedAndDeletedPerUser() {
        assertFalse(site.addSync("163", "http://photo.163.com/someone")); // not signed in
        // Without a user the list is null, not empty.
        assertNull(site.getSync());

        signIn("test", "123456");
        assertTrue(site.addSync("163", "http://photo.163.com/someone"));
        assertTrue(site.addSync("qq", "123456789"));
        ArrayList<HashMap<String, String>> syncs = site.getSync();
        assertEquals(2, syncs.size());
        assertEquals(2, site.getSyncTotal());
        assertEquals("http://photo.163.com/someone", syncs.get(0).get("source")); // the account, not the type
        assertEquals("123456789", syncs.get(1).get("source"));

        int first = Integer.parseInt(syncs.get(0).get("id"));
        // Deleting the same id twice fails the second time, and the remaining entry moves up to
        // index 0.
        assertTrue(site.delSync(first));
        assertFalse(site.delSync(first));
        assertEquals("123456789", site.getSync().get(0).get("source"));

        signIn("alice", "alice1");
        assertNull(site.getSync()); // none of test's
        // Another user can neither list nor delete this user's entries.
        assertFalse(site.delSync(Integer.parseInt(syncs.get(1).get("id"))));
    }

    @Test
    public void syncCallsThatDoNotReachTheSiteGiveFalse() throws Exception {
        signIn("test", "123456");
        // Binding port 0 then closing the socket gives a loopback port that nothing listens on.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        String port = System.getProperty("http.proxyPort");
        // The client's requests are sent to the port this property names. The refused connection
        // must make addSync and delSync return false rather than throw.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // the site is out of reach
        try {
            assertFalse(site.addSync("qq", "123456789"));
            assertFalse(site.delSync(1));
        } finally {
            // System.setProperty throws NullPointerException on a null value, so the restore
            // assumes the property was set before the test.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void emptyOrFailedResultsGiveNull() {
        assertNull(site.getPhotoAlbums(0, 0, 8)); // nobody signed in
        // The total after a failed call is 0.
        assertEquals(0, site.getPhotoAlbumsTotal());
        signIn("carol", "carol1"); // owns no album
        assertNull(site.getPhotoAlbums(0, 0, 8));
        assertNull(site.getPhotos(99999, "", 0, 8)); // no such album
        assertNull(site.getTops(0, 8)); // a method the site does not serve
    }
}
