/*
 * Runs the app's photo picker, its preview screens and the image preview under Robolectric,
 * against a media table and a server that are set up again for each test. setUp writes five image
 * files and their media rows; each test opens the picker through the implicit action it answers
 * and waits for the grid to fill. It then ticks and clicks cells and carries results between
 * screens by calling receiveResult itself. The helpers read the grid through the PhotoAdapter
 * inside the GridView's wrapping adapter. That adapter's position 0 is the camera tile, whose path
 * is null, so picture positions start at 1.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.bitmapfun.UriFileUtils;
import com.caldanor.wxhs.activity.event.UploadUtil;
import com.caldanor.wxhs.activity.photoalbum.CameraPhotoPreviewActivity;
import com.caldanor.wxhs.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.wxhs.activity.photoalbum.Photo;
import com.caldanor.wxhs.activity.photoalbum.PhotoAdapter;
import com.caldanor.wxhs.activity.photoalbum.PhotoPreviewActivity;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	/**
	 * Both actions are resolved by gallery() to whichever activity declares them. MULTIPLE_PICK is
	 * paired with a "max_count" extra that caps the ticks; PICK returns one Uri on a single tap.
	 */
	private static final String MULTIPLE_PICK = "com.caldanor.wxhs.picture.ACTION_MULTIPLE_PICK";
	private static final String PICK = "com.caldanor.wxhs.picture.ACTION_PICK";

	/**
	 * The paths the grid lists, newest date_modified first: img3 (300), png2 (200), img1 (100), at
	 * grid positions 1, 2 and 3.
	 */
	private String img1, png2, img3;

	@Before
	public void setUp() throws Exception {
		AppFlow.startServer();
		// The device's pictures: two folders, newest first IMG_3, d2, IMG_1; a GIF the picker leaves
		// out and a row whose file was deleted.
		MediaRows.install();
		File root = Environment.getExternalStorageDirectory();
		// Arguments are the _id (which media() turns into the expected Uri), the file, its MIME
		// type, bucket id, bucket name and date_modified; Camera rows share bucket 11.
		img1 = picture(1, new File(root, "DCIM/Camera/IMG_1.jpg"), "image/jpeg", 11, "Camera", 100);
		png2 = picture(2, new File(root, "Download/d2.png"), "image/png", 22, "Download", 200);
		img3 = picture(3, new File(root, "DCIM/Camera/IMG_3.jpg"), "image/jpeg", 11, "Camera", 300);
		picture(4, new File(root, "Download/anim.gif"), "image/gif", 22, "Download", 400);
		// The row for id 5 stays in the table, so the folder counts still include it, while the
		// grid shows only ids 1 to 3.
		new File(picture(5, new File(root, "DCIM/Camera/IMG_5.jpg"), "image/jpeg", 11, "Camera", 500)).delete();
	}

	@Test
	public void multiplePickReturnsTickedPictures() throws Exception {
		// as ProjectDetailActivity.getPics builds it
		Activity gallery = gallery(new Intent(MULTIPLE_PICK).putExtra("max_count", 9));
		// Three pictures means four adapter entries once the camera tile is counted.
		GridView grid = loaded(gallery, 3);
		// The null is the camera tile; the rest follow date_modified 300, 200, 100.
		assertEquals(Arrays.asList(null, img3, png2, img1), paths(grid));
		// Position 1 is img3's cell, the first real picture.
		final ImageView cell = (ImageView) grid.getChildAt(1).findViewById(R.id.image);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cell.getDrawable().getIntrinsicWidth() == 80; // the 80x60 picture, not default_pic
			}
		});

		// Ticks img3 and img1 and leaves png2 at position 2 unticked, so the next check compares a
		// ticked cell with an unticked one.
		tick(grid, 1);
		tick(grid, 3);
		assertNotSame(tickShown(grid, 2), tickShown(grid, 1));
		TextView done = (TextView) gallery.findViewById(R.id.preview);
		// Two ticked of the max_count of 9.
		assertEquals("完成(2/9)", done.getText().toString());
		done.performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		Intent result = shadowOf(gallery).getResultIntent();
		// Uris come from the rows' _id column, in the order img3 then img1, which here is both
		// tick order and grid order.
		assertEquals(Arrays.asList(media(3), media(1)), result.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertEquals(Arrays.asList(img3, img1), paths(result.<Photo>getParcelableArrayListExtra("photo_data")));
	}

	@Test
	public void singlePickReturnsOneUri() throws Exception {
		// as ModifyMineInfoActivity builds it for the avatar
		Activity gallery = gallery(new Intent(PICK));
		GridView grid = loaded(gallery, 3);
		// In single-pick mode the done button, the header tick and every cell's tick are hidden.
		assertEquals(View.GONE, gallery.findViewById(R.id.preview).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.right_image).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.img_checked).getVisibility());

		// Position 2 is png2, id 2; one tap finishes the picker with no preview.
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		// A single Parcelable extra here, not the list used by multiple pick.
		assertEquals(media(2), shadowOf(gallery).getResultIntent().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cameraTilePutsTheNewPictureFirst() throws Exception {
		Activity gallery = gallery(new Intent(MULTIPLE_PICK).putExtra("max_count", 9));
		GridView grid = loaded(gallery, 3);
		// png2 is ticked first, so the preview later carries an earlier selection along with the
		// new shot.
		tick(grid, 2);

		// The camera tile at position 0 carries the img_camera_mask view that starts the capture.
		grid.getChildAt(0).findViewById(R.id.img_camera_mask).performClick();
		Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app saves into the file behind the Uri it was given
		File shot = new File(UriFileUtils.getPath(gallery, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// The capture file is placed directly in Constants.ICON_PIC_DIR.
		assertEquals(Constants.ICON_PIC_DIR, shot.getParent());
		// No camera app runs, so the test writes the 80x60 file the picker will look for.
		write(shot, 80, 60, "jpg");
		// The result data is null, so the picker has to use the output file it chose itself.
		shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);

		// The shot is inserted just after the camera tile, ahead of img3.
		assertEquals(Arrays.asList(null, shot.getPath(), img3, png2, img1), paths(grid));
		Intent preview = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview opens on the shot at index 0, and the shot comes before png2 in the
		// selection.
		assertEquals(0, preview.getIntExtra("index", -1));
		assertEquals(Arrays.asList(shot.getPath(), png2), paths(preview.<Photo>getParcelableArrayListExtra("select")));
	}

	@Test
	public void previewSwipesTicksAndReturns() throws Exception {
		Activity gallery = gallery(new Intent(MULTIPLE_PICK).putExtra("max_count", 9));
		GridView grid = loaded(gallery, 3);
		// img3 is ticked before the preview opens on png2 at grid position 2.
		tick(grid, 1);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
		Activity preview = AppFlow.open(started);
		TextView title = (TextView) preview.findViewById(R.id.middle_name);
		View tick = preview.findViewById(R.id.right_image);
		TextView finish = (TextView) preview.findViewById(R.id.finish);
		// png2 is the second of the three pictures; the camera tile is not counted in the title.
		assertEquals("2/3", title.getText().toString());
		assertFalse(tick.isSelected());

		((ViewPager) preview.findViewById(R.id.photo_album_viewpager)).setCurrentItem(2);
		// Lets the page change reach the title and the tick before they are read.
		AppFlow.idle();
		assertEquals("3/3", title.getText().toString());
		// Ticking img1 brings the count to two: img3 and img1.
		tick.performClick();
		assertEquals("完成(2/9)", finish.getText().toString());

		// Back: RESULT_CANCELED, and the picker keeps the ticks made here
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
		// The returned selection is in grid order, img3 before img1, not in tick order.
		assertEquals(Arrays.asList(img3, img1),
				paths(shadowOf(preview).getResultIntent().<Photo>getParcelableArrayListExtra("select")));
		// The cancelled result still carries "select", and the picker copies those ticks into its
		// grid.
		shadowOf(gallery).receiveResult(started, Activity.RESULT_CANCELED, shadowOf(preview).getResultIntent());
		assertEquals("完成(2/9)", ((TextView) gallery.findViewById(R.id.preview)).getText().toString());

		// 完成: the ticked pictures go back through the picker to its caller
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		started = shadowOf(gallery).getNextStartedActivityForResult().intent;
		preview = AppFlow.open(started);
		// Unticks img3, leaving only img1 for 完成 to return.
		preview.findViewById(R.id.right_image).performClick();
		preview.findViewById(R.id.finish).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		// The picker turns the preview's RESULT_OK into its own result for its caller, built from
		// the rows' ids.
		shadowOf(gallery).receiveResult(started, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(Arrays.asList(media(1)),
				shadowOf(gallery).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void previewOfNoPicturesOpensEmpty() throws Exception {
		// An empty "data" list with no index means the preview has no current picture.
		Activity preview = AppFlow.open(new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
				.putExtra("max_count", 9).putParcelableArrayListExtra("data", new ArrayList<Photo>()));
		View tick = preview.findViewById(R.id.right_image);
		// With no current picture, tapping the tick leaves it unselected and the count at zero.
		tick.performClick();
		assertFalse(tick.isSelected());
		assertEquals("", ((TextView) preview.findViewById(R.id.middle_name)).getText().toString());
		assertEquals("完成", ((TextView) preview.findViewById(R.id.finish)).getText().toString());
	}

	@Test
	public void tickingPastTheLimitChangesNothing() throws Exception {
		// With a limit of 2, the third tick at position 3 (img1) goes over it.
		Activity gallery = gallery(new Intent(MULTIPLE_PICK).putExtra("max_count", 2));
		GridView grid = loaded(gallery, 3);
		tick(grid, 1);
		tick(grid, 2);
		tick(grid, 3);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		// The refused cell stays unticked and the count stays at 2/2.
		assertFalse(grid.getChildAt(3).findViewById(R.id.img_checked).isSelected());
		assertEquals("完成(2/2)", ((TextView) gallery.findViewById(R.id.preview)).getText().toString());

		// Clears the earlier toast, so the next check can only pass on a toast raised by the
		// preview.
		ShadowToast.reset();
		// img1 is still unticked, so the preview opens on it with two other pictures already
		// selected.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Activity preview = AppFlow.next(gallery);
		preview.findViewById(R.id.right_image).performClick();
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(preview.findViewById(R.id.right_image).isSelected());
		assertEquals("完成(2/2)", ((TextView) preview.findViewById(R.id.finish)).getText().toString());
	}

	@Test
	public void folderBarReloadsTheGridAndTheCancelledLoadAddsNothing() throws Exception {
		// The latch holds the grid's first load back until it is counted down further on.
		MediaRows.gate = new CountDownLatch(1);
		final Activity gallery = gallery(new Intent(MULTIPLE_PICK).putExtra("max_count", 9));
		final ListView folders = (ListView) gallery.findViewById(R.id.photoFolderList);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three rows: the all-pictures entry plus the Camera and Download buckets.
				return folders.getAdapter().getCount() == 3;
			}
		});
		gallery.findViewById(R.id.folder).performClick();
		// Moves the main looper's clock 500 ms ahead so the folder bar's queued work runs.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Thread.sleep(300); // the folders' pictures load meanwhile
		AppFlow.idle();
		// The texts alternate between a folder name and its count, so each name's count sits at
		// the next index.
		List<String> names = AppFlow.texts(folders);
		// Four counts ids 1, 2, 3 and 5: the row with the deleted file is still counted, and the
		// GIF is not.
		assertEquals(Arrays.asList("所有图片", "4"), names.subList(0, 2));
		// Download counts only png2; anim.gif is left out.
		assertEquals("1", names.get(names.indexOf("Download") + 1));
		// Camera counts ids 1, 3 and 5.
		assertEquals("3", names.get(names.indexOf("Camera") + 1));

		// The grid's first load finishes and hands its batch over, but it arrives after the user
		// has chosen another folder.
		MediaRows.gate.countDown();
		// Waits up to 10 seconds until the released load has posted its batch to the main looper,
		// without running it.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Fails if the batch never arrived, because the rest of the test would then prove nothing.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		// Halves the text index because each row contributes two texts, a name and a count.
		int download = names.indexOf("Download") / 2;
		// Picks Download while the stale batch from the all-pictures load is still queued.
		folders.performItemClick(folders.getChildAt(download), download, download);
		// Waiting for one picture also runs the queued stale batch, which must not add its four
		// pictures.
		GridView grid = loaded(gallery, 1);

		assertEquals(Arrays.asList(null, png2), paths(grid));
		assertEquals("Download", ((TextView) gallery.findViewById(R.id.folder).findViewById(R.id.folderName)).getText()
				.toString());
		// Choosing a folder closes the folder panel.
		assertEquals(View.GONE, gallery.findViewById(R.id.photoFolderWraper).getVisibility());
	}

	@Test
	public void cameraPreviewReturnsTheSelectedUris() throws Exception {
		ArrayList<Photo> pictures = new ArrayList<Photo>(Arrays.asList(new Photo("3", null, img3),
				new Photo("1", null, img1)));
		// Only img1 is selected, though the preview opens on img3 at index 0.
		ArrayList<Photo> select = new ArrayList<Photo>(pictures.subList(1, 2));
		Activity preview = AppFlow.open(new Intent(RuntimeEnvironment.getApplication(),
				CameraPhotoPreviewActivity.class).putExtra("index", 0)
				.putParcelableArrayListExtra("data", pictures).putParcelableArrayListExtra("select", select));
		// The finish action is options-menu item 1 on this screen, not the finish view of the
		// other preview.
		assertEquals("完成", shadowOf(preview).getOptionsMenu().findItem(1).getTitle().toString());

		shadowOf(preview).clickMenuItem(1);

		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		// The single selected photo's id "1" becomes media(1).
		assertEquals(Arrays.asList(media(1)),
				shadowOf(preview).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void ownAvatarOpensFromTheServerAndATapCloses() throws Exception {
		final Activity main = AppFlow.loginAs("admin", "123456");
		main.findViewById(R.id.tab_mine_layout).performClick();
		AppFlow.idle();
		final TextView name = (TextView) main.findViewById(R.id.username);
		// The profile has loaded once the username shows the admin's display name.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().startsWith("管理员");
			}
		});
		main.findViewById(R.id.my_head_iv).performClick();
		// as the system hands the Intent to the other screen: through a Parcel
		Activity preview = AppFlow.open(AppFlow.handOver(shadowOf(main).getNextStartedActivity()));
		// The avatar preview holds exactly one picture.
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.middle_name)).getText().toString());
		ImageView photo = shownPicture(preview);

		// A down and an up 40 ms apart at one point, then a looper advance past the double-tap
		// timeout, make the gesture a confirmed single tap rather than the first half of a double
		// tap.
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void longServerPictureOpensZoomedAtItsTop() throws Exception {
		// 60x900 is fifteen times taller than wide, which makes it a long picture.
		File tall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.png");
		write(tall, 60, 900, "png");
		// The server's JSON reply gives the stored file_path that the preview will fetch.
		String path = new JSONObject(UploadUtil.uploadFile(tall,
				WebServiceConstantsUtil.BaseConstants.UPDATE_IMG_RUL_PROJECT)).getString("file_path");
		// as WorkCircleAdapterPic builds it for a tapped picture
		ArrayList<Photo> data = new ArrayList<Photo>();
		data.add(new Photo("", "", path, null));
		Activity preview = AppFlow.open(AppFlow.handOver(new Intent(RuntimeEnvironment.getApplication(),
				ImagePreviewActivity.class).putExtra("index", 0).putExtra("data", data)));

		ImageView photo = shownPicture(preview);
		// A height of 900 shows the server's picture is displayed, not the placeholder.
		assertEquals(900, photo.getDrawable().getIntrinsicHeight());
		// Gives the view time to apply its starting matrix before it is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Maps the picture's bounds through the image matrix to get where it is drawn on screen.
		RectF shown = new RectF(0, 0, 60, 900);
		photo.getImageMatrix().mapRect(shown);
		// Drawn taller than the view means it opened zoomed in, not fitted; its top edge at 0
		// within half a pixel means it starts at the top.
		assertTrue(shown.height() > photo.getHeight());
		assertEquals(0f, shown.top, 0.5f);
	}

	/** The picture the preview's page shows once it has come from the server instead of default_image. */
	private static ImageView shownPicture(final Activity preview) throws Exception {
		final ImageView photo = (ImageView) ((ViewPager) preview.findViewById(R.id.photo_album_viewpager))
				.findViewById(R.id.photo);
		// Drawables compare by their ConstantState, so any drawable built from default_image
		// counts as still loading.
		final Drawable.ConstantState placeholder = preview.getResources().getDrawable(R.drawable.default_image)
				.getConstantState();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable().getConstantState() != placeholder;
			}
		});
		AppFlow.idle();
		return photo;
	}

	/** Opens the picker the implicit intent resolves to. */
	private static Activity gallery(Intent intent) throws Exception {
		// MATCH_DEFAULT_ONLY keeps only activities with the DEFAULT category, the same ones
		// startActivity would pick.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		assertNotNull(info);
		// Makes the intent explicit, keeping its action and extras, so the screen opens directly.
		return AppFlow.open(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/** Waits until the grid holds the camera tile and that many pictures, laid out. */
	private static GridView loaded(Activity gallery, final int pictures) throws Exception {
		final GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The +1 is the camera tile at position 0.
				return photos(grid).getCount() == pictures + 1;
			}
		});
		AppFlow.idle();
		return grid;
	}

	private static PhotoAdapter photos(GridView grid) {
		// The grid hands out a wrapper around its adapter; unwrapping it gives the PhotoAdapter
		// with the Photo items.
		return (PhotoAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
	}

	private static void tick(GridView grid, int position) {
		// Clicks the cell's tick view, which toggles the selection, rather than the cell, which
		// would open the preview; only laid-out children can be reached by position.
		grid.getChildAt(position).findViewById(R.id.img_checked).performClick();
	}

	/** What the cell's tick shows. */
	private static Drawable.ConstantState tickShown(GridView grid, int position) {
		// getCurrent() gives the frame the tick's drawable is showing for its present state.
		return ((ImageView) grid.getChildAt(position).findViewById(R.id.img_checked)).getDrawable().getCurrent()
				.getConstantState();
	}

	private static List<String> paths(GridView grid) {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < photos(grid).getCount(); i++) {
			// The camera tile's imagePath is null.
			paths.add(photos(grid).getItem(i).imagePath);
		}
		return paths;
	}

	private static List<String> paths(List<Photo> photos) {
		List<String> paths = new ArrayList<String>();
		for (Photo photo : photos) {
			paths.add(photo.imagePath);
		}
		return paths;
	}

	private static Uri media(int id) {
		return Uri.parse("content://media/external/images/media/" + id);
	}

	private static String picture(int id, File file, String mime, int bucketId, String bucket, long modified)
			throws Exception {
		// substring(6) drops "image/", so "image/png" gives "png" and "image/jpeg" gives "jpeg",
		// which write() maps to "jpg".
		write(file, 80, 60, mime.substring(6));
		ContentValues row = new ContentValues();
		row.put("_id", id);
		row.put("_data", file.getPath());
		row.put("mime_type", mime);
		row.put("bucket_id", bucketId);
		row.put("bucket_display_name", bucket);
		row.put("date_modified", modified);
		// The column names match those of MediaStore's image table; date_modified sets the grid
		// order.
		MediaRows.db.insert("images", null, row);
		return file.getPath();
	}

	private static void write(File file, int width, int height, String format) throws Exception {
		// Creates missing folders such as DCIM/Camera before writing.
		file.getParentFile().mkdirs();
		// Writes a black RGB image of the given size; ImageIO's writer is looked up as "jpg", so
		// "jpeg" is mapped to it.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
				"jpeg".equals(format) ? "jpg" : format, file);
	}
}
