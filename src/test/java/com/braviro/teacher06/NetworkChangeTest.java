/*
 * Checks the connectivity broadcast route. The package manager resolves the action to exactly one
 * manifest receiver, NetworkBroadCast. Robolectric holds an instance of that receiver for the
 * Intent. Sending the broadcast and idling the main looper records it as sent.
 */
package com.braviro.teacher06;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.braviro.teacher06.broadcast.NetworkBroadCast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A connectivity change broadcast reaches NetworkBroadCast, which the manifest registers. */
public class NetworkChangeTest extends AppTest {
    @Test
    public void connectivityBroadcastReachesReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        List<String> names = new ArrayList<>();
        // queryBroadcastReceivers reads the manifest declarations that match the action, not
        // registrations made at runtime.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(change, 0)) {
            names.add(r.activityInfo.name);
        }
        // List.of equality requires exactly one receiver, so a second receiver for the action
        // fails here.
        assertEquals(List.of(NetworkBroadCast.class.getName()), names);
        assertTrue(shadowOf(app).getReceiversForIntent(change).get(0) instanceof NetworkBroadCast);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // The test sends only this one broadcast, so it is the first one recorded.
        assertEquals(change, shadowOf(app).getBroadcastIntents().get(0));
    }
}
