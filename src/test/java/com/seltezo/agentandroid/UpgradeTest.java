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
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent install = shadowOf(first).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "agent/agentAndroid.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Files.readString(apk.toPath()).startsWith("Placeholder for the app package"));
		assertTrue(first.isFinishing());
	}

	@Test
	public void laterGoesOnToTheNextScreen() throws Exception {
		click(updateDialog(), R.id.btn_neg);
		next(first, AboutActivity.class);
	}
}
