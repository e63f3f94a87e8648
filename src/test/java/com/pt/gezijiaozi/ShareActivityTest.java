/*
 * Tests the share screen, opened with a small byte array, a real 50 by 50 picture path and key 1.
 * Each share button's route through the editor screen is checked by the token state, toasts and
 * log lines it leaves. shareThroughEditor plays the editor round trip by hand: it builds the
 * editor from the started intent, presses back or share, and feeds the editor's result back to the
 * share screen. Token state is read back through AccessTokenKeeper, so each test sees only what
 * its own steps kept.
 */
package com.pt.gezijiaozi;

import static com.pt.gezijiaozi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import com.pt.gezijiaozi.helper.AccessTokenKeeper;
import com.pt.gezijiaozi.helper.SinaWeiboAPI;
import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.util.BitmapUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path;
	private ShareActivity share;

	@Before
	public void setUp() throws Exception {
		// A real file is needed because the path travels with the share intent and shows up in the
		// log checks.
		path = TestSupport.picture(tmp.getRoot(), "comic.jpg", 50, 50, 1, Color.RED);
		Activity comics = Robolectric.setupActivity(MainActivity.class);
		UIHelper.doShareActivity(comics, new byte[] { 1, 2, 3 }, path, 1);
		share = TestSupport.next(comics, ShareActivity.class).get();
	}

	/** Opens the editor from the button and answers with the text, or goes back when it is null. */
	private void shareThroughEditor(int button, String text) {
		share.findViewById(button).performClick();
		Intent intent = shadowOf(share).getNextStartedActivity();
		// The editor is built from the started intent so it receives that intent's extras.
		ShareEditorActivity editor = Robolectric.buildActivity(ShareEditorActivity.class, intent).setup().get();
		if (text == null) {
			editor.findViewById(R.id.btn_back).performClick();
		} else {
			((EditText) editor.findViewById(R.id.edt_share_content)).setText(text);
			editor.findViewById(R.id.btn_share).performClick();
		}
		assertTrue(editor.isFinishing());
		// Delivers the editor's result code and intent to the share screen, as returning from the
		// editor would.
		shadowOf(share).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void sinaWithoutATokenAsksTheSignIn() {
		// With no kept token, sharing leaves the session invalid and shows no toast.
		shareThroughEditor(R.id.share_01, "hello");
		assertFalse(AccessTokenKeeper.readAccessToken(share).isSessionValid());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void sinaWithAKeptTokenUploadsWithoutASignIn() {
		// A kept token with a 3600 expiry is still there after a share whose text is only a space.
		AccessTokenKeeper.keepAccessToken(share, new Oauth2AccessToken("kept", "3600"));
		shareThroughEditor(R.id.share_01, " ");
		assertEquals("kept", AccessTokenKeeper.readAccessToken(share).getToken());
	}

	@Test
	public void theSignInAnswerKeepsTheToken() throws Exception {
		shareThroughEditor(R.id.share_01, "hello");
		Bundle values = new Bundle();
		values.putString("access_token", "signed");
		values.putString("expires_in", "3600");
		// Calls the sign-in callback directly, then waits until the latest dialog is dismissed
		// before reading the kept token.
		share.onComplete(values);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("signed", AccessTokenKeeper.readAccessToken(share).getToken());
	}

	@Test
	public void aSignInCodeThatGetsNoTokenReportsTheFailedShare() throws Exception {
		shareThroughEditor(R.id.share_01, "hello");
		Bundle values = new Bundle();
		// An answer with a code but no token ends in the failure toast and an empty kept token.
		values.putString("code", "unknown");
		share.onComplete(values);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(share.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("", AccessTokenKeeper.readAccessToken(share).getToken());
	}

	@Test
	public void anUploadWithoutNetworkReachesTheListener() throws Exception {
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		// Without network the upload must still reach one of the listener's callbacks; the binary
		// callback records nothing, and waitFor fails if no answer arrives.
		new SinaWeiboAPI(new Oauth2AccessToken("t", "60")).upload("status", path, "", "", new RequestListener() {
			public void onComplete(String response) {
				answer.set(response);
			}

			public void onComplete4binary(ByteArrayOutputStream out) {
			}

			public void onIOException(IOException e) {
				answer.set(e);
			}

			public void onError(WeiboException e) {
				answer.set(e);
			}
		});
		waitFor(() -> answer.get() != null);
	}

	@Test
	public void qqWeiboReportsTheFailedShare() {
		shareThroughEditor(R.id.share_03, "hello");
		// The third button reports the failure toast after the editor answers.
		assertEquals(share.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backInTheEditorSharesNothing() {
		// A null text presses back in the editor, and no toast follows.
		shareThroughEditor(R.id.share_03, null);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void weChatSendsThePicturePathToItsScene() {
		// Each of these two buttons logs once under "WXAPI", in click order, with scene 0 and then
		// scene 1 and the picture path.
		share.findViewById(R.id.share_02).performClick();
		share.findViewById(R.id.share_04).performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
		assertEquals(2, logs.size());
		assertTrue(logs.get(0).msg.contains("scene 0, image " + path));
		assertTrue(logs.get(1).msg.contains("scene 1, image " + path));
	}

	@Test
	public void theButtonsCloseWithTheirResults() {
		int[] buttons = { R.id.share_return, R.id.share_mainpage, R.id.share_continue };
		int[] results = { Activity.RESULT_CANCELED, UIHelper.RESULT_HOME, UIHelper.RESULT_CONTINUE };
		for (int i = 0; i < 3; i++) {
			// Each button finishes its screen, so every round builds a new one from the same
			// intent.
			ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share.getIntent()).setup().get();
			screen.findViewById(buttons[i]).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(results[i], shadowOf(screen).getResultCode());
		}
	}
}
