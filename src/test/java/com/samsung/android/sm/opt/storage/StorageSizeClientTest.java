/*
 * Checks that StorageSizeClient reports the total and free size of the data partition through its
 * callback. It also checks that the client can be asked again on the same connection. The sizes
 * come from ShadowStatFs stats registered for the data directory.
 */
package com.samsung.android.sm.opt.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageSizeClientTest {
    long[] sizes;

    @Test
    public void sizesComeFromTheContainerServiceForTheDataPartition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.installCleaner(app);
        // registerStats takes the block count, free blocks and available blocks; the client's free
        // figure follows the available count, which is 300 here.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);

        StorageSizeClient client = new StorageSizeClient(app, (total, free) -> sizes = new long[] {total, free});
        client.requestSizes();
        OptTestDevice.await(() -> sizes != null);

        // 1000 blocks times the shadow's block size.
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, sizes[0]);
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, sizes[1]);

        // A second request on the connected client is answered with the new figures.
        sizes = null;
        // Only the available count changes, to 100, so the second answer must be read anew.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 200, 100);
        client.requestSizes();
        OptTestDevice.await(() -> sizes != null);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, sizes[1]);
    }
}
