package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.webalbums2D.Host;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScratchShotTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target-sync/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        Host.setUp(); Host.resetPhotoSite();
        WebAlbumsLoginSyncTest.remoteOnly();
        GetXmlRpcClientDataSource site = new GetXmlRpcClientDataSource(RuntimeEnvironment.getApplication().getContentResolver());
        DeviceUser.setToken(site.PhotoWebLogin("alice", "alice1"));
        WebAlbumsLoginSync s = Robolectric.buildActivity(WebAlbumsLoginSync.class).setup().get();
        WebAlbumsLoginSyncTest.idle();
        shot(s, "add");
        for (int i = 1; i <= 12; i++) site.addSync(i % 2 == 0 ? "qq" : "163", i % 2 == 0 ? "1000" + i : "http://photo.163.com/user" + i);
        WebAlbumsSyncManager m = Robolectric.buildActivity(WebAlbumsSyncManager.class).setup().get();
        WebAlbumsLoginSyncTest.waitForTasks();
        android.widget.ListView l = m.findViewById(com.ralsadex.androidtv.webalbums2D.R.id.synclistview);
        l.requestFocus(); WebAlbumsLoginSyncTest.idle();
        WebAlbumsLoginSyncTest.press(m, android.view.KeyEvent.KEYCODE_DPAD_DOWN);
        WebAlbumsLoginSyncTest.press(m, android.view.KeyEvent.KEYCODE_DPAD_DOWN);
        shot(m, "manager");
    }
}
