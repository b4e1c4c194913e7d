package com.nk.gateway.core.linkoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.stubs.nkdevice.NkDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The parts of the device-list screens that the import and firmware tests share, played as the user plays them. */
final class LinkOps {

    private LinkOps() {
    }

    /** Bluetooth on, its permissions granted. */
    static void preparePhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The page's call on NativeApp (from its bridge thread) and the screen it opens. */
    static <T extends ListNkDevicesBaseActivity> T open(FragmentActivity main, Consumer<AppComInterface> call) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // activities the main screen started on its way up
        }
        AppComInterface nativeApp = AppDriver.nativeApp(main);
        AppDriver.fromPage(() -> call.accept(nativeApp));
        return AppDriver.next();
    }

    /** Lets the screen's scan start, the device advertise, and the list show; picks the device's row. */
    static void scanAndPick(ListNkDevicesBaseActivity screen, NkDevice device) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An earlier screen's scan may still run: it stops itself 7.5 s after it started.
        assertTrue(device.advertise() > 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View list = page(screen, ListNkDeviceFragment.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.listContainer).getVisibility());
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(device.getName(), ((TextView) row.findViewById(R.id.item_nk_device_name)).getText().toString());
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
    }

    /** The view of the screen's page of that type. */
    static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
