/*
 * Exercises the upload screen that answers other apps' GET_CONTENT requests by returning
 * compressed copies of the pictures or video picked. Each test fakes a calling app and takes the
 * picker request the upload screen starts. It replies with media URIs registered in
 * HostMediaStore, waits for the preview, presses attach and inspects the result the screen sets.
 * The images are real JPEGs drawn here, the video is a real clip made by the host's ffmpeg, and
 * sizes are compared through MediaUtils. setUp leaves the compression engine running through
 * UDSService; each test destroys the service at its end, and tearDown resets the shared fake
 * device.
 */
package com.samsung.android.sm.ui.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.opera.max.oem.OperaMaxService;
import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.uds.uploadcompression.CompressedUploadActivity;
import com.samsung.android.sm.ui.uds.uploadcompression.FullScreenPreviewActivity;
import com.samsung.android.sm.ui.uds.uploadcompression.MediaUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressedUploadTest {
    @After
    public void tearDown() {
        UdsTestDevice.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp; each test destroys it at its end.
     */
    private ServiceController<UDSService> service;

    /** Compression is on: the upload screen answers other apps' requests for pictures and videos. */
    @Before
    public void setUp() throws Exception {
        HostMediaStore.install();
        OperaMaxService engine = UdsTestDevice.installEngine(app);
        UdsTestDevice.installPolicyService();
        UdsTestDevice.agreeThroughEula(app);
        service = Robolectric.buildService(UDSService.class).create().startCommand(0, 1);
        // Waits until the engine reports itself active, so compression is already running when the
        // first request arrives.
        UdsTestDevice.waitFor(engine::isActive);
    }

    private Uri photo(String name, int color) throws Exception {
        // 640 by 480 is the size the full-screen preview test later expects back unchanged.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        // Two hundred overlapping circles of varying colour make the picture hard to compress. For
        // example, i = 1 draws colour (7, 13, 29) centred at (37, 53) with radius 6. The modulo
        // keeps every centre inside the 640 by 480 frame.
        for (int i = 0; i < 200; i++) {
            paint.setColor(Color.rgb(i * 7 % 256, i * 13 % 256, i * 29 % 256));
            canvas.drawCircle(i * 37 % 640, i * 53 % 480, 5 + i % 40, paint);
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 gives a large JPEG, which leaves room for the compressed copy to be
            // smaller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Registers the file under the images collection and returns its content URI, which the
        // picker reply later passes back.
        return HostMediaStore.add(app, "images", file, "image/jpeg");
    }

    /** Another app asks for content of the type; the upload screen is what answers it. */
    private ActivityController<CompressedUploadActivity> request(String type) {
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
        // Confirms through the package manager that such a request would reach the upload screen,
        // rather than only building that activity directly.
        assertEquals(CompressedUploadActivity.class.getName(),
                app.getPackageManager().resolveActivity(get, 0).activityInfo.name);
        if (type.startsWith("image")) {
            // Only image requests allow several picks, and the results for them travel in the
            // selectedItems list.
            get.putExtra("multi-pick", true);
        }
        ActivityController<CompressedUploadActivity> upload = Robolectric.buildActivity(CompressedUploadActivity.class, get);
        // Set before setup runs the lifecycle, so the screen sees a caller from another package
        // from its first callback.
        shadowOf(upload.get()).setCallingActivity(new ComponentName("com.example.chat", "com.example.chat.Compose"));
        return upload.setup();
    }

    @Test
    public void twoPickedImagesComeBackSmallerAndThePreviewOpensFullScreen() throws Exception {
        Uri first = photo("first.jpg", Color.WHITE);
        Uri second = photo("second.jpg", Color.YELLOW);
        CompressedUploadActivity upload = request("image/*").get();

        // The upload screen starts its own picker for a result; replying to that intent is how the
        // picked items reach it.
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The reply gives both the URI list and its count, in the order first, second, which the
        // result keeps.
        Intent picked = new Intent().putParcelableArrayListExtra("selectedItems", new ArrayList<>(Arrays.asList(first, second)))
                .putExtra("selectedCount", 2);
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, picked);
        ImageView preview = (ImageView) upload.findViewById(R.id.preview_image);
        // The preview appears asynchronously; waiting for a drawable keeps the click below from
        // running ahead of it.
        UdsTestDevice.waitFor(() -> preview.getDrawable() != null);

        preview.performClick();
        FullScreenPreviewActivity full = Robolectric.buildActivity(FullScreenPreviewActivity.class,
                shadowOf(upload).getNextStartedActivity()).setup().get();
        UdsTestDevice.waitFor(() -> ((ImageView) full.findViewById(R.id.preview_image)).getDrawable() != null);
        assertNotNull(((ImageView) full.findViewById(R.id.preview_image)).getDrawable());

        // Attach sits in the action bar's custom view, not in a menu item.
        upload.getActionBar().getCustomView().findViewById(R.id.menu_attach).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        ArrayList<Uri> result = shadowOf(upload).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals(2, result.size());
        // Each returned URI must be smaller than its own source, compared pair by pair in the
        // order picked.
        assertTrue(MediaUtils.getImageSize(app, result.get(0)) < MediaUtils.getImageSize(app, first));
        assertTrue(MediaUtils.getImageSize(app, result.get(1)) < MediaUtils.getImageSize(app, second));
        service.destroy();
    }

    /** The full-screen preview of a picked photo ends on the full-size picture. */
    @Test
    public void theFullScreenPreviewShowsThePictureAtFullSize() throws Exception {
        Uri photo = photo("upright.jpg", Color.WHITE);
        CompressedUploadActivity upload = request("image/*").get();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("selectedItems", new ArrayList<>(Arrays.asList(photo)))
                .putExtra("selectedCount", 1));
        ImageView preview = (ImageView) upload.findViewById(R.id.preview_image);
        UdsTestDevice.waitFor(() -> preview.getDrawable() != null);

        preview.performClick();
        FullScreenPreviewActivity full = Robolectric.buildActivity(FullScreenPreviewActivity.class,
                shadowOf(upload).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) full.findViewById(R.id.preview_image);
        // Polls until the full-screen drawable holds a bitmap; the check below then shows it is
        // still usable.
        UdsTestDevice.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertFalse(shown.isRecycled());
        // Matches the 640 by 480 source, so the full-screen view is not showing a scaled-down
        // preview.
        assertEquals(640, shown.getWidth());
        assertEquals(480, shown.getHeight());
        service.destroy();
    }

    @Test
    public void shortVideoComesBackCompressedByFfmpeg() throws Exception {
        // The binary that the setting names keeps its mode: only the app's own copy is made executable.
        File binary = File.createTempFile("ffmpeg", null);
        // Needs ffmpeg installed on the host at this path, and on the PATH for the ProcessBuilder
        // below.
        Files.copy(Paths.get("/usr/bin/ffmpeg"), binary.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.setPosixFilePermissions(binary.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
        System.setProperty("ffmpeg.path", binary.getPath());
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clip.mp4");
        clip.getParentFile().mkdirs();
        // The lavfi testsrc2 source renders 3 seconds at 25 frames per second, which is 75 frames.
        // It is encoded as MPEG-4 at -q:v 1, the finest quantiser, so the clip is large enough for
        // compression to shrink it.
        Process make = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc2=duration=3:size=640x480:rate=25",
                "-c:v", "mpeg4", "-q:v", "1", clip.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(clip.getParent(), "make.log")).start();
        // Exit code 0 means the clip was written; ffmpeg's output goes to make.log beside it.
        assertEquals(0, make.waitFor());
        Uri video = HostMediaStore.add(app, "video", clip, "video/mp4");
        // Every source given to Robolectric's media player reports a duration of 3000 ms, matching
        // the clip, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        CompressedUploadActivity upload = request("video/*").get();

        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        // A single video comes back as the reply's data URI rather than as a selectedItems list.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
        // The fragment's screen (under the id of its place in the activity) shows once the preview pass is done.
        View screen = upload.findViewById(R.id.compressed_upload_fragment);
        UdsTestDevice.waitFor(() -> screen.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.getVisibility());

        upload.getActionBar().getCustomView().findViewById(R.id.menu_attach).performClick();
        // Compression runs after the click returns and the screen finishes once its result is set,
        // so the result is read only after that.
        UdsTestDevice.waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        Uri compressed = shadowOf(upload).getResultIntent().getData();
        assertTrue(MediaUtils.getVideoSize(app, compressed) > 0);
        // The compressed output must exist and be smaller in bytes than the source clip.
        assertTrue(MediaUtils.getVideoSize(app, compressed) < clip.length());
        // The copy named by the property must keep the mode set above after the run.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(binary.toPath())));
        System.clearProperty("ffmpeg.path");
        service.destroy();
    }

    @Test
    public void anAlreadyCompressedImageComesBackAsItIs() throws Exception {
        CompressedUploadActivity upload = request("image/*").get();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("selectedItems", new ArrayList<>(Arrays.asList(photo("a.jpg", Color.WHITE))))
                .putExtra("selectedCount", 1));
        ImageView preview = (ImageView) upload.findViewById(R.id.preview_image);
        UdsTestDevice.waitFor(() -> preview.getDrawable() != null);
        upload.getActionBar().getCustomView().findViewById(R.id.menu_attach).performClick();
        // This compressed URI is fed into a new request below, just as a second app would attach
        // it.
        Uri compressed = shadowOf(upload).getResultIntent().<Uri>getParcelableArrayListExtra("selectedItems").get(0);

        // Another app attaches the compressed copy again.
        upload = request("image/*").get();
        picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("selectedItems", new ArrayList<>(Arrays.asList(compressed)))
                .putExtra("selectedCount", 1));
        String toast = app.getString(R.string.image_already_compressed_text_single);
        // The toast appears after the reply has been handled, so the test polls for it instead of
        // checking at once.
        UdsTestDevice.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        upload.getActionBar().getCustomView().findViewById(R.id.menu_attach).performClick();
        // The same URI comes back unchanged, so no second compression happened.
        assertEquals(Arrays.asList(compressed), shadowOf(upload).getResultIntent().getParcelableArrayListExtra("selectedItems"));
        service.destroy();
    }
}
