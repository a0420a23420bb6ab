/*
 * Robolectric tests of the reporter shell's upload tab, reached by logging in from a tab of a
 * logged-out shell: listing items already stored on the phone, each way of creating one, keeping a
 * draft's fields, and uploading a photo item by FTP to the Backend, including a refused
 * connection, a cancel and a resume from a half-sent zip. openUploadTab sets the jizhe controller
 * and the upload tab, and the helpers share them: they pause the shell when a screen comes up over
 * it and resume it when that screen returns its result or finishes. Results reach the upload tab
 * through receiveResult, as the system would deliver them. Pictures are JPEGs written to the
 * card's cutv folder, and Picker.file names the one that both the Picker provider and the
 * Thumbnails shadow answer with.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvenix.common.HydenliUtils;
import com.belvenix.data.DocService;
import com.belvenix.data.UGCApplication;
import com.belvenix.model.Doc;
import com.belvenix.model.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * Controller of the reporter shell; pausing and resuming it mirrors screens coming up over it
	 * and going away.
	 */
	private ActivityController<MainJizheActivity> jizhe;
	/**
	 * The upload tab inside the shell; started intents are read from it and results are delivered
	 * to it.
	 */
	private UploadMain upload;

	@Before
	public void backend() throws Exception {
		Backend.start();
		Backend.reset();
		// a fresh process, and the folder Splash makes
		Ui.freshProcess();
		// photo() writes under this folder.
		new File(Environment.getExternalStorageDirectory(), "cutv").mkdirs();
	}

	/** J20: items already on the phone, two drafts and an audio recording, are listed in their own tabs as 未上传. */
	@Test
	public void listsLocalItemsByKind() {
		openUploadTab();
		DocService docs = new DocService(upload);
		// Items are stored straight into the phone's store, with no screen involved; the tabs
		// shown next list them.
		store(docs, "draft", "草稿一");
		store(docs, "draft", "草稿二");
		store(docs, "audio", "录音");
		UploadListActivity drafts = tab(R.id.upload_radio3);
		assertEquals(2, rows(drafts));
		// Newest first: the second draft stored is row 0.
		assertEquals("草稿二", row(drafts, 0, R.id.extra));
		assertEquals("未上传", row(drafts, 0, R.id.info));
		assertEquals("草稿一", row(drafts, 1, R.id.extra));
		assertEquals("未上传", row(drafts, 1, R.id.info));
		UploadListActivity audios = tab(R.id.upload_radio4);
		assertEquals(1, rows(audios));
		assertEquals("录音", row(audios, 0, R.id.extra));
		assertEquals("未上传", row(audios, 0, R.id.info));
		// radio1's list, the video tab, has none of these items.
		assertEquals(0, rows(tab(R.id.upload_radio1)));

		// the upload tab's location updates end with it
		LocationManager lm = (LocationManager) upload.getSystemService(Context.LOCATION_SERVICE);
		// The upload tab asked for location updates while shown; destroying the shell has to
		// remove every one of them.
		assertTrue(locationRequests(lm) > 0);
		jizhe.pause().stop().destroy();
		assertEquals(0, locationRequests(lm));
	}

	/** J21: a text draft, an audio recording, a photo, an imported image and a recorded video each add a row to their tab; portrait pictures get portrait thumbnails. */
	@Test
	@Config(shadows = Thumbnails.class)
	public void eachWayOfCreatingAddsARow() throws Exception {
		openUploadTab();
		UploadListActivity drafts = tab(R.id.upload_radio3);
		// The create button shows on the drafts tab and starts a new edit screen from the shell.
		View create = jizhe.get().findViewById(R.id.main2_btn_create);
		assertEquals(View.VISIBLE, create.getVisibility());
		create.performClick();
		UploadEditActivity edit = open(UploadEditActivity.class);
		// One tap starts exactly one edit screen.
		assertNull("a second edit screen", shadowOf(edit).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.edit_title)).setText("新稿");
		// Back on a titled new draft saves it to the drafts tab.
		back(edit);
		assertEquals(1, rows(drafts));
		assertEquals("新稿", row(drafts, 0, R.id.extra));

		UploadListActivity audios = tab(R.id.upload_radio4);
		upload.findViewById(R.id.upload_btn_sound_recorder).performClick();
		UploadAudioActivity rec = open(UploadAudioActivity.class);
		// The folder is removed before recording, yet the recording's file below still has to
		// exist.
		assertTrue("the card's folder gone", new File(Environment.getExternalStorageDirectory(), "cutv").delete());
		rec.findViewById(R.id.audio_btn_start).performClick();
		rec.findViewById(R.id.audio_btn_stop).performClick();
		assertTrue(rec.isFinishing());
		assertTrue("the recording's file", new File(shadowOf(rec).getResultIntent().getStringExtra("path")).exists());
		// The recorder's result goes back to the upload tab, which adds the row.
		answer(rec.getIntent(), shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());
		assertEquals(1, rows(audios));

		UploadListActivity photos = tab(R.id.upload_radio2);
		upload.findViewById(R.id.upload_btn_picture).performClick();
		Intent camera = started();
		assertEquals(UploadCameraActivity.class.getName(), camera.getComponent().getClassName());
		// the camera screen is paused, resumed and paused again before the shot
		Robolectric.buildActivity(UploadCameraActivity.class, camera).setup().pause().resume().pause();
		// A 480x640 portrait picture; its thumbnail comes out 60x80, an eighth of each side,
		// keeping the portrait shape.
		answer(camera, Activity.RESULT_OK, new Intent().putExtra("filename", photo("shot.jpg", 480, 640).getPath()));
		assertEquals(1, rows(photos));
		assertEquals("a portrait shot's thumbnail", "60x80", shape(Ui.row(photos.findViewById(R.id.upload_listview), 0).findViewById(R.id.image)));

		upload.findViewById(R.id.upload_btn_select).performClick();
		Intent picker = started();
		// The select button starts a chooser whose wrapped intent asks for images.
		assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Picker.file = photo("imported.jpg", 480, 640);
		// Registers Picker under the media authority, so the content URI below resolves to
		// Picker.file.
		Robolectric.setupContentProvider(Picker.class, "media");
		answer(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(2, rows(photos));
		// The import is now row 0, newest first, with the same 60x80 thumbnail as the camera shot.
		assertEquals("a small portrait import's thumbnail", "60x80", shape(Ui.row(photos.findViewById(R.id.upload_listview), 0).findViewById(R.id.image)));

		UploadListActivity videos = tab(R.id.upload_radio1);
		upload.findViewById(R.id.upload_btn_camera).performClick();
		Intent capture = started();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		// A JPEG written under a video file name, so the Thumbnails shadow can decode it as the
		// video's frame.
		Picker.file = photo("clip.mp4");
		// The StatFs shadow gives the card's root 4096 blocks with 2048 free and available, so
		// free-space reads on it see room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 2048, 2048);
		answer(capture, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
		assertEquals(1, rows(videos));
		View clip = Ui.row(videos.findViewById(R.id.upload_listview), 0);
		assertTrue("the video's thumbnail", ((ImageView) clip.findViewById(R.id.image)).getDrawable() != null);

		// a small portrait picture imported on a photo item's edit screen keeps its shape in the thumbnail
		UploadEditActivity item = openRow(tab(R.id.upload_radio2));
		item.findViewById(R.id.bt_docedit_select).performClick();
		Picker.file = photo("imported2.jpg", 480, 640);
		// The edit screen's own started intent is used as the request and answered with a third
		// content URI.
		shadowOf(item).receiveResult(shadowOf(item).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		Gallery items = item.findViewById(R.id.docgallery);
		assertEquals(2, items.getCount());
		// The second gallery item is the import; its 480x640 picture shows at 30x40, a sixteenth
		// of each side.
		assertEquals("30x40", shape(items.getAdapter().getView(1, null, items).findViewById(R.id.galleryImage)));
	}

	/** J22: title, body, a sub-category and two topics are there when the draft is opened again; the next draft starts in that category and keeps it; an empty new draft is dropped on Back. */
	@Test
	public void draftKeepsItsFieldsAndEmptyOneIsDropped() {
		openUploadTab();
		UploadListActivity drafts = tab(R.id.upload_radio3);
		jizhe.get().findViewById(R.id.main2_btn_create).performClick();
		UploadEditActivity edit = open(UploadEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_title)).setText("春运观察");
		((EditText) edit.findViewById(R.id.edit_intro)).setText("车站里人很多。");
		edit.findViewById(R.id.bt_docedit_style).performClick();
		Gaojian3 cats = Ui.follow(edit, Gaojian3.class);
		ListView cl = cats.getListView();
		// Three top-level categories load from the Backend; row 0's layout button opens its
		// sub-categories, and the wanted one is found by its text, not its position.
		Ui.waitFor("categories", () -> Ui.rows(cl) == 3);
		Ui.row(cl, 0).findViewById(R.id.bt_layout).performClick();
		int sub = position(cl, R.id.text, "国内");
		Ui.click(cl, sub);
		Ui.returnTo(edit, cats);
		edit.findViewById(R.id.bt_docedit_style_contribute).performClick();
		ContributeActivity topics = Ui.follow(edit, ContributeActivity.class);
		ListView tl = topics.findViewById(R.id.speciallist);
		Ui.waitFor("topics", () -> Ui.rows(tl) >= 2);
		// The first two topic names are read before tapping, to check the joined text later.
		String topic1 = Ui.text(tl, 0, R.id.textview1), topic2 = Ui.text(tl, 1, R.id.textview1);
		Ui.click(tl, 0);
		Ui.click(tl, 1);
		// With both topics selected, the contribute button hands them back to the edit screen.
		topics.findViewById(R.id.btn_contribute).performClick();
		Ui.returnTo(edit, topics);
		back(edit);
		assertEquals(1, rows(drafts));
		edit = openRow(drafts);
		assertEquals("春运观察", Ui.text(edit, R.id.edit_title));
		assertEquals("车站里人很多。", Ui.text(edit, R.id.edit_intro));
		assertEquals("国内", Ui.text(edit, R.id.bt_docedit_style));
		// The topics show joined by a comma, in the order they were chosen.
		assertEquals(topic1 + "," + topic2, Ui.text(edit, R.id.bt_docedit_style_contribute));
		back(edit);

		jizhe.get().findViewById(R.id.main2_btn_create).performClick();
		edit = open(UploadEditActivity.class);
		// A new draft starts in the category the last draft used.
		assertEquals("国内", Ui.text(edit, R.id.bt_docedit_style));
		((EditText) edit.findViewById(R.id.edit_title)).setText("第二稿");
		back(edit);
		edit = openRow(drafts);
		assertEquals("第二稿", Ui.text(edit, R.id.edit_title));
		assertEquals("国内", Ui.text(edit, R.id.bt_docedit_style));
		back(edit);

		jizhe.get().findViewById(R.id.main2_btn_create).performClick();
		// An empty new draft is dropped on Back, so the count stays at two.
		back(open(UploadEditActivity.class));
		assertEquals(2, rows(drafts));

		// a video item whose file never came (as a full card leaves it) opens, and is dropped on Back
		store(new DocService(upload), "video", "");
		UploadListActivity videos = tab(R.id.upload_radio1);
		assertEquals(1, rows(videos));
		back(openRow(videos));
		assertEquals(0, rows(videos));
	}

	/** J23: the title check; a photo item with title and category, refused by the FTP port first, is uploaded once it answers and listed by the server; a cancelled upload resumes to success. */
	@Test
	public void uploadsPhotoItemAndResumesCancelledOne() throws Exception {
		openUploadTab();
		UploadListActivity photos = tab(R.id.upload_radio2);
		takePhoto("one.jpg");
		UploadEditActivity edit = openRow(photos);
		edit.findViewById(R.id.bt_docedit_upload).performClick();
		// Without a title, the upload stops at this check and shows a toast.
		assertEquals("请输入标题", Ui.toast());
		((EditText) edit.findViewById(R.id.edit_title)).setText("车站一角");
		edit.findViewById(R.id.bt_docedit_style).performClick();
		Gaojian3 cats = Ui.follow(edit, Gaojian3.class);
		ListView cl = cats.getListView();
		Ui.waitFor("categories", () -> Ui.rows(cl) == 3);
		// The first category row is chosen as it stands, without opening its sub-categories.
		Ui.click(cl, 0);
		Ui.returnTo(edit, cats);
		edit.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// The Backend's FTP port refuses connections until switched back, so this upload ends in a
		// 上传失败 dialog.
		Backend.ftpAnswers(false);
		edit.findViewById(R.id.bt_docedit_upload).performClick();
		Ui.waitFor("上传失败", () -> "上传失败".equals(Ui.dialogMessage()));
		Ui.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		back(edit);
		// A failed upload leaves the item marked 续传.
		assertEquals("续传", row(photos, 0, R.id.info));
		Backend.ftpAnswers(true);
		edit = openRow(photos);
		// On an item marked 续传, the upload button shows and the public button is hidden.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bt_docedit_upload).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.bt_docedit_public).getVisibility());
		edit.findViewById(R.id.bt_docedit_upload).performClick();
		Ui.waitFor("上传成功", () -> "上传成功".equals(Ui.dialogMessage()));
		// The progress dialog stands at 100 when the success dialog appears.
		assertEquals(100, progress().getProgress());
		Ui.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// Dismissing the success dialog finishes the edit screen, so toFront alone brings the
		// shell back.
		assertTrue(edit.isFinishing());
		toFront();
		assertEquals("已上传", row(photos, 0, R.id.info));

		// the next upload is held once connected, and 取消 is pressed then; thumbnails and zips are named by the second
		String now = HydenliUtils.createTime("yyyyMMddHHmmss");
		// The file names carry the time to the second; waiting for the next second stops the
		// second item's files from taking the first item's names.
		Ui.waitFor("the next second", () -> !now.equals(HydenliUtils.createTime("yyyyMMddHHmmss")));
		takePhoto("two.jpg");
		edit = openRow(photos);
		((EditText) edit.findViewById(R.id.edit_title)).setText("候车室");
		CountDownLatch connected = new CountDownLatch(1), go = new CountDownLatch(1);
		PrintStream log = ShadowLog.stream;
		// Every log line passes through this stream. The first line reporting the FTP connection
		// counts down connected and then blocks the logging thread until go, holding the upload
		// just after it connected; all other lines are dropped.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				if (connected.getCount() > 0 && line.contains("连接ftp66666666666成功")) {
					connected.countDown();
					try { go.await(); } catch (InterruptedException e) { }
				}
			}
		};
		edit.findViewById(R.id.bt_docedit_upload).performClick();
		// Waits until the upload thread is held and its progress dialog is showing.
		Ui.waitFor("connected", () -> connected.getCount() == 0 && progress() != null && progress().isShowing());
		// The threads alive now, so the ones the cancel starts can be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// the cancel drops the connection on a thread of its own; the upload goes on once it has
		for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t)) t.join(5000);
		// The held upload is let go only after the cancel's threads have ended, each given up to 5
		// s, so it meets the dropped connection and reports 用户取消上传.
		go.countDown();
		Ui.waitFor("用户取消上传", () -> "用户取消上传".equals(Ui.dialogMessage()));
		// The log stream is put back only after the cancel was reported, because the upload thread
		// logs until then.
		ShadowLog.stream = log;
		Ui.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		back(edit);
		assertEquals("续传", row(photos, 0, R.id.info));

		// as if the first half of the zip had got through before the cancel
		File[] zips = zips();
		assertEquals(1, zips.length);
		// Half the bytes, rounded down: a 1001-byte zip puts its first 500 bytes on the server
		// under the same name.
		sendFirstHalf(zips[0]);
		edit = openRow(photos);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bt_docedit_upload).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.bt_docedit_public).getVisibility());
		edit.findViewById(R.id.bt_docedit_upload).performClick();
		Ui.waitFor("上传成功", () -> "上传成功".equals(Ui.dialogMessage()));
		Ui.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		toFront();
		assertEquals("已上传", row(photos, 0, R.id.info));
		// A finished upload removes its zip from the card.
		assertEquals(0, zips().length);

		// both are the server's drafts now, listed in the reporter centre with their photos
		jizhe.get().findViewById(R.id.radio2).performClick();
		JiZhe1234 centre = (JiZhe1234) ((JizheCenterActivity) jizhe.get().getCurrentActivity()).getCurrentActivity();
		ListView ml = centre.getListView();
		Ui.waitFor("manuscripts", () -> Ui.rows(ml) > 2);
		assertEquals("候车室", Ui.text(ml, 0, R.id.title));
		assertEquals("车站一角", Ui.text(ml, 1, R.id.title));
		for (int i = 0; i < 2; i++) {
			ImageView thumb = ml.getAdapter().getView(i, null, ml).findViewById(R.id.editorimage);
			// Waits for each thumbnail until a picture 160 pixels wide replaces whatever showed
			// first.
			Ui.waitFor("the uploaded thumbnail", () -> thumb.getDrawable().getIntrinsicWidth() == 160);
		}
	}

	/** MainActivity → radio5 → the reporter shell → the upload tab, signing in as lijie on the way. */
	private void openUploadTab() {
		jizhe = Ui.reporterShell();
		// Logging in from radio1 leaves the shell on the upload tab, which is current afterwards.
		Ui.logInFromTab(jizhe, R.id.radio1, "lijie");
		upload = (UploadMain) jizhe.get().getCurrentActivity();
	}

	private UploadListActivity tab(int radio) {
		upload.findViewById(radio).performClick();
		// Idling lets the tab switch finish before the current activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (UploadListActivity) upload.getCurrentActivity();
	}

	/** The reporter shell goes to the background and the screen it started comes up. */
	private <T extends Activity> T open(Class<T> cls) {
		// Idling first puts the start that the click posted on the queue. The screen is then taken
		// from the shell's own started-activity queue, where starts made from inside its tabs land
		// too, as openRow relies on.
		shadowOf(Looper.getMainLooper()).idle();
		jizhe.pause();
		return Ui.follow(jizhe.get(), cls);
	}

	/** What the upload tab started for a result; the reporter shell goes to the background. */
	private Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		jizhe.pause();
		// Unlike open, this reads the upload tab's own queue.
		return shadowOf((Activity) upload).getNextStartedActivity();
	}

	/** The started screen returns its result to the upload tab, which comes back to the front. */
	private void answer(Intent request, int code, Intent data) {
		// Robolectric matches the request intent to the start it came from, so this has to be the
		// intent that was started.
		shadowOf((Activity) upload).receiveResult(request, code, data);
		toFront();
	}

	/** Back, pressed and released; the reporter shell comes back to the front. */
	private void back(Activity a) {
		// Both down and up are sent, so a screen that acts on either one sees Back.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back has to finish the screen before the shell is resumed.
		assertTrue(a.isFinishing());
		toFront();
	}

	private void toFront() {
		jizhe.resume();
		// Idling after the resume runs the work posted on resume before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void takePhoto(String name) throws Exception {
		upload.findViewById(R.id.upload_btn_picture).performClick();
		// The camera screen is never built; its result is answered at once with a new 640x480
		// picture.
		answer(started(), Activity.RESULT_OK, new Intent().putExtra("filename", photo(name).getPath()));
	}

	/** Opens the newest row of a list. */
	private UploadEditActivity openRow(UploadListActivity list) {
		// Row 0 is the newest item.
		Ui.click(list.findViewById(R.id.upload_listview), 0);
		return open(UploadEditActivity.class);
	}

	/** The upload's progress dialog: the last one shown. */
	private static ProgressDialog progress() {
		ProgressDialog p = null;
		// Scans every shown dialog and keeps the last progress dialog; null if none was shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) p = (ProgressDialog) d;
		return p;
	}

	private static File[] zips() {
		// Only the card's root is searched, not the cutv folder.
		return Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith(".zip"));
	}

	/** Puts the first half of a zip under its name in the FTP root of the account the login reply named. */
	private static void sendFirstHalf(File zip) throws Exception {
		User u = (User) UGCApplication.get("user");
		byte[] all = Files.readAllBytes(zip.toPath());
		FTPClient ftp = new FTPClient();
		// The FTP address, port and account come from the user object that the login reply filled.
		ftp.connect(u.getFtp_ip(), Integer.parseInt(u.getFtp_port()));
		assertTrue(ftp.login(u.getFtp_user_name(), u.getFtp_passwd()));
		ftp.enterLocalPassiveMode();
		// Binary type keeps the zip's bytes unchanged in transfer.
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		assertTrue(ftp.storeFile("/" + zip.getName(), new ByteArrayInputStream(Arrays.copyOf(all, all.length / 2))));
		ftp.disconnect();
	}

	/** A 640x480 JPEG on the card, as a camera would leave it. */
	private static File photo(String name) throws Exception {
		return photo(name, 640, 480);
	}

	private static File photo(String name, int width, int height) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "cutv/" + name);
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Only the top-left 320x240 area is painted; the picture keeps its full given size.
		img.getGraphics().fillRect(0, 0, 320, 240);
		// The JPEG writer is used whatever the name, clip.mp4 included.
		ImageIO.write(img, "jpg", f);
		return f;
	}

	private static void store(DocService docs, String type, String title) {
		Doc d = new Doc();
		// The doc is saved empty, then each column is set by name one at a time.
		docs.saveDoc(d);
		docs.updateDoc(d, "goods_status", "未上传");
		docs.updateDoc(d, "file_type", type);
		docs.updateDoc(d, "title", title);
	}

	/** Width x height of the picture an image view shows. */
	private static String shape(View image) {
		// Throws if the view shows anything other than a bitmap drawable.
		Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}

	private static int locationRequests(LocationManager lm) {
		int n = 0;
		// Sums the recorded requests over every provider, so zero means none is left on any of
		// them.
		for (String p : lm.getAllProviders()) n += shadowOf(lm).getLocationRequests(p).size();
		return n;
	}

	private static int rows(UploadListActivity list) {
		return Ui.rows((ListView) list.findViewById(R.id.upload_listview));
	}

	private static String row(UploadListActivity list, int i, int id) {
		return Ui.text(list.findViewById(R.id.upload_listview), i, id);
	}

	private static int position(ListView l, int id, String text) {
		for (int i = 0; i < Ui.rows(l); i++)
			if (text.equals(Ui.text(l, i, id))) return i;
		// When no row has that text, the test fails here instead of getting a position.
		throw new AssertionError("no row " + text);
	}

	/** The media store's video thumbnail, which Robolectric can't decode: the picture of the file the test made. */
	@Implements(MediaStore.Video.Thumbnails.class)
	public static class Thumbnails {
		@Implementation
		protected static Bitmap getThumbnail(ContentResolver cr, long id, int kind, BitmapFactory.Options options) {
			// Every id and kind decode the same file, so Picker.file has to be set before a video
			// is answered.
			return BitmapFactory.decodeFile(Picker.file.getPath());
		}
	}

	/** Stands in for the media store the system picker and camera answer from: one image or video, the file the test made. */
	public static class Picker extends ContentProvider {
		static File file;

		@Override public boolean onCreate() { return true; }
		/**
		 * Paths containing video are typed as MP4, all others as JPEG.
		 */
		@Override public String getType(Uri uri) { return uri.getPath().contains("video") ? "video/mp4" : "image/jpeg"; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION });
			// Every query gets the same single row, whatever the URI: id 8, Picker.file's path and
			// length, and a duration of 3000 ms.
			c.addRow(new Object[] { 8, file.getPath(), file.length(), 3000 });
			return c;
		}
		/**
		 * Writes are ignored: nothing is inserted, deleted or updated.
		 */
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
