/*
 * Checks the start screen's update path when the stub reports version 1.02. updateDialog() builds
 * FirstActivity, clicks its help image, keeps the activity in first and returns the update dialog.
 * Each test then answers that dialog a different way: download and install, cancel the running
 * download, fail the download, or put it off. Every path except install ends on AboutActivity.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpgradeTest extends AppTestBase {
	FirstActivity first;

	Dialog updateDialog() throws Exception {
		stub.setVersion("1.02");
		first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		first.findViewById(R.id.imageViewHelp).performClick();
		Dialog dialog = dialog();
		assertEquals("软件版本更新", text(dialog, R.id.txt_title));
		assertEquals("检测到软件有最新版本V1.02\r\n请下载升级安装！", text(dialog, R.id.txt_msg));
		return dialog;
	}

	@Test
	public void downloadWritesThePackageAndOpensTheInstaller() throws Exception {
		click(updateDialog(), R.id.btn_pos);
		// The download runs in the background, so the test waits until an activity has been
		// started before taking it.
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent install = shadowOf(first).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "agent/agentAndroid.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file written to external storage must begin with the content the stub serves.
		assertTrue(Files.readString(apk.toPath()).startsWith("Placeholder for the app package"));
		assertTrue(first.isFinishing());
	}

	@Test
	public void cancelledDownloadInstallsNothingAndGoesOn() throws Exception {
		Dialog update = updateDialog();
		// The download is pointed at HeldServer, and release is counted down only after cancel is
		// clicked, so the cancel comes while the download is still waiting.
		HeldServer held = new HeldServer(new byte[4096], 1024);
		app.setServerIp(held.url());
		click(update, R.id.btn_pos);
		click(dialog(), android.R.id.button1); // 取消
		held.release.countDown();
		next(first, AboutActivity.class);
	}

	@Test
	public void failedDownloadSaysSoAndGoesOn() throws Exception {
		Dialog update = updateDialog();
		app.setServerIp("http://127.0.0.1:1");
		click(update, R.id.btn_pos);
		// The wait ends once the latest dialog has a txt_msg view, which marks the failure dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals("软件下载时出现错误，请检查网络情况!", text(failed, R.id.txt_msg));
		click(failed, R.id.btn_pos);
		next(first, AboutActivity.class);
	}

	@Test
	public void laterGoesOnToTheNextScreen() throws Exception {
		click(updateDialog(), R.id.btn_neg);
		next(first, AboutActivity.class);
	}
}
