/*
 * Checks the package verification path. A verification broadcast for an APK file goes to the
 * manifest receivers. A file named in the engine's definitions is expected to bring up a prompt
 * activity, and an unnamed one is expected to be allowed with no prompt. The EULA is agreed and
 * the definitions are installed first, through SecurityTestDevice. The two requests carry distinct
 * verification ids, so each answer can be read back from the shadow package manager by its id. The
 * prompt's negative button is expected to send a reject for its own id.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class AppVerificationDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The package installer's verification request for an APK file. */
    private Intent request(String name, int id) throws Exception {
        // Each call copies the same source file into the cache directory under the given name,
        // replacing any earlier copy, so the two requests differ only in file name and id.
        File apk = new File(app.getCacheDir(), name);
        Files.copy(new File("target/sm.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The verification id in the extra is the key that pm.getVerificationResult is later
        // queried with.
        return new Intent(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .putExtra(PackageManager.EXTRA_VERIFICATION_ID, id);
    }

    @Test
    public void aListedApkIsPromptedAndTheAnswerGoesToThePackageManagerAnUnlistedOneIsAllowed() throws Exception {
        SecurityTestDevice.agree(app);
        // The definitions text is a version line followed by one entry per line. The entry here is
        // torch.apk, so the test relies on the match being made on the APK file name, which
        // notes.apk does not have.
        SecurityTestDevice.definitions(app, "version 3\ntorch.apk Trojan.AndroidOS.Torch https://example.com/torch\n");
        ShadowApplication host = shadowOf(app);
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());

        ManifestBroadcast.send(app, request("notes.apk", 11));
        // await polls for up to a minute while the main looper runs. If it times out, the
        // assertion that follows is what fails.
        SecurityTestDevice.await(() -> pm.getVerificationResult(11) == PackageManager.VERIFICATION_ALLOW);
        assertEquals(PackageManager.VERIFICATION_ALLOW, pm.getVerificationResult(11));
        // The allowed case must not have started the prompt activity.
        assertNull(host.getNextStartedActivity());

        ManifestBroadcast.send(app, request("torch.apk", 12));
        // The wait uses peek so that the started intent stays queued for getNextStartedActivity on
        // the next line.
        SecurityTestDevice.await(() -> host.peekNextStartedActivity() != null);
        Intent prompt = host.getNextStartedActivity();
        assertEquals(AppVerificationDialog.class.getName(), prompt.getComponent().getClassName());
        // Robolectric only records the start, so the prompt is built here from the recorded
        // intent.
        Robolectric.buildActivity(AppVerificationDialog.class, prompt).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.security_verification_app_harmful),
                ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The answer is idled through the main looper before request 12's result is read.
        SecurityTestDevice.idle();
        assertEquals(PackageManager.VERIFICATION_REJECT, pm.getVerificationResult(12));
    }
}
