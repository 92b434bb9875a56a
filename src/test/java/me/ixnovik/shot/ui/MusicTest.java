/*
 * Drives the shoot flow's music, import, cover and preview screens end to end under Robolectric,
 * against AppHost and its server. Tests assert on files written under Util.getBackDir(), the media
 * player's data source, and the metadata of the encoded video. Most tests start from effectPage,
 * which opens RecorderActivity on a 12-s imported clip and then calls surface to do the GL
 * thread's part. They click through pages and use until to pump the main looper until a condition
 * holds. Robolectric plays no real media, so setUp makes every player source a 12-s clip, clip
 * registers file lengths with the metadata retriever, and the tests call surface and GL callbacks
 * themselves. encode presses Next and returns the out.mp4 it finds under record/.
 */
package me.ixnovik.shot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.AppHost;
import com.ixnovik.me.BaseFragment;
import com.ixnovik.me.BaseFragmentActivity;
import com.ixnovik.me.MainActivity;
import com.ixnovik.me.MultishotApplication;
import com.ixnovik.me.R;
import com.ixnovik.me.SearchActivity;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.ui.uc.LoginThirdActivity;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.PopVideoLayout;
import com.ixnovik.me.view.TextureLayout;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import org.apache.http.entity.ByteArrayEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.VideoPlayer;

/** Shooting with music and imported media: local, online and searched music, the music editor, import. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	/**
	 * A fresh AppHost for each test; host.next() yields the activity the flow starts next.
	 */
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		AppHost.materialsDrawn();
		// the device's player knows every song and clip: 12 s, prepared at once
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
				return new ShadowMediaPlayer.MediaInfo(12000, 0);
			}
		});
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void localMusicPreviewedAndUsedOnTheEffectPage() throws Exception {
		final RecorderActivity ui = effectPage();
		ui.mFragEffect.getView().findViewById(R.id.rl_music).performClick();
		final FragmentMusicLocal local = localTab(ui);
		ListView lv = local.lv;
		// Four rows, the first one checked by its fixed name.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("原音", ((EffectMusic) lv.getAdapter().getItem(0)).getName());
		// Opening the local tab must already have written song2's mp3 and lrc to disk.
		assertTrue(new File(Util.getBackDir(), "music/song2.mp3").isFile());
		assertTrue(new File(Util.getBackDir(), "music/song2.lrc").isFile());
		// Position 2 previews the third row: the player starts on song2.mp3, as its shadow's data
		// source shows.
		lv.performItemClick(null, 2, 2);
		AppHost.idle(100);
		assertTrue(ui.getMediaPlayer().getMediaPlayer().isPlaying());
		assertEquals(DataSource.toDataSource(new File(Util.getBackDir(), "music/song2.mp3").getAbsolutePath()),
				shadowOf(ui.getMediaPlayer().getMediaPlayer()).getDataSource());
		// getView builds a fresh row view; clicking its rl_user uses the song. The music fragment
		// must then close and the effect page settle again (isEnd).
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.rl_user).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragEffect.isEnd && !ui.mFragMusic.isAdded();
			}
		});
		// For a local song, md5href holds just the file name.
		assertEquals("song2.mp3", ui.mFragEffect.eftctx.getUsedMusic().getMd5href());
		assertEquals("午后", ui.mFragEffect.tv_music);
		// encode runs the real encoder; the has-audio key shows the chosen music went into
		// out.mp4.
		assertEquals("yes", meta(encode(ui), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
	}

	@Test
	public void onlineMusicStreamedDownloadedAndEncodedWithTheVideo() throws Exception {
		final RecorderActivity ui = effectPage();
		ui.mFragEffect.getView().findViewById(R.id.rl_music).performClick();
		final FragmentMusicOnline online = onlineTab(ui);
		final ListView lv = online.listview;
		// themes and categories (103) in the header, the hot list (130) below
		until(new Callable<Boolean>() {
			public Boolean call() {
				return online.adapter.getCount() == 2 && online.hv_list.getChildCount() == 2;
			}
		});
		// Positions in lv count the header views first, so the first song is at
		// getHeaderViewsCount(), while adapter.getItem takes the song's own index 0.
		int row = lv.getHeaderViewsCount();
		assertEquals("夏天的风", online.adapter.getItem(0).getName());
		lv.performItemClick(null, row, row);
		final String link = online.adapter.getItem(0).getLink();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.getMediaPlayer().getMediaPlayer().isPlaying();
			}
		});
		// The online song plays streamed from its link, not from a downloaded file.
		assertEquals(DataSource.toDataSource(link), shadowOf(ui.getMediaPlayer().getMediaPlayer()).getDataSource());
		// paused, the row shows its song, not the loading spinner
		ui.getMediaPlayer().pause();
		assertEquals(View.GONE, online.adapter.getView(0, null, lv).findViewById(R.id.pb).getVisibility());
		online.adapter.getView(0, null, lv).findViewById(R.id.rl_user).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragEffect.isEnd && !ui.mFragMusic.isAdded();
			}
		});
		// Once used, the song is saved under music2/ under the md5 of its link, with the same byte
		// count as the file the server stores.
		File mp3 = new File(Util.getBackDir(), "music2/" + ST.to_md5(link));
		assertTrue(mp3.isFile());
		assertEquals(AppHost.server().storedFile("www", "seed/song101.mp3").length, mp3.length());
		assertEquals("夏天的风", ui.mFragEffect.tv_music);
		// a second choice in the same shoot: the music page shows its list again
		ui.mFragEffect.getView().findViewById(R.id.rl_music).performClick();
		final FragmentMusicOnline again = onlineTab(ui);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return again.adapter.getCount() == 2;
			}
		});
		// The + 1 picks the second song; header views again come first.
		row = again.listview.getHeaderViewsCount() + 1;
		again.listview.performItemClick(null, row, row);
		again.adapter.getView(1, null, again.listview).findViewById(R.id.rl_user).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragEffect.isEnd && !ui.mFragMusic.isAdded();
			}
		});
		assertEquals("小情歌", ui.mFragEffect.tv_music);
		// Next: the encoder takes that music as the video's sound
		File out = encode(ui);
		assertEquals("yes", meta(out, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
	}

	@Test
	public void musicEditorOpensFromASongRowAndItsStartIsUsed() throws Exception {
		final RecorderActivity ui = effectPage();
		ui.mFragEffect.getView().findViewById(R.id.rl_music).performClick();
		final FragmentMusicOnline online = onlineTab(ui);
		final ListView lv = online.listview;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return online.adapter.getCount() == 2;
			}
		});
		int row = lv.getHeaderViewsCount() + 1;
		lv.performItemClick(null, row, row);
		// The row selected by the click above shows its edit button.
		View edit = online.adapter.getView(1, null, lv).findViewById(R.id.tv_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// mFragMusicEditor is created on demand, so both it and its GL view are checked
				// for null.
				return ui.mFragMusicEditor != null && ui.mFragMusicEditor.glsurface != null;
			}
		});
		final FragmentMusicEditor editor = ui.mFragMusicEditor;
		assertEquals("小情歌", ((TextView) editor.getView().findViewById(R.id.shot_music_name)).getText().toString());
		// the GL thread: the song's detail (106), then its mp3 and lrc through the download service
		editor.onSurfaceCreated(null, null);
		editor.onSurfaceChanged(null, 1080, 607);
		final MusicOnline mo = online.adapter.getItem(1);
		// Lyrics land under music2/ with a .lrc_ suffix; the mp3 lands as md5href + ".mp3".
		final File lrc = new File(Util.getBackDir(), "music2/" + mo.getMd5lrc() + ".lrc_");
		// Robolectric only records started services. The service is built here, and each intent
		// the activity starts is fed to it inside the wait loop with no flags and start id 1.
		final ServiceController<HttpDownService> down = Robolectric.buildService(HttpDownService.class).create();
		until(new Callable<Boolean>() {
			public Boolean call() {
				Intent it = shadowOf(ui).getNextStartedService();
				if (it != null)
					down.withIntent(it).startCommand(0, 1);
				// Done once the lyrics file exists and the editor's isReceiver flag has cleared.
				return lrc.isFile() && !editor.isReceiver;
			}
		});
		assertTrue(new File(Util.getBackDir(), "music2/" + mo.getMd5href() + ".mp3").isFile());
		// a start picked on the waveform, then OK
		editor.onHertzChanged(3);
		editor.getView().findViewById(R.id.ib_ok).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !editor.isAdded() && !ui.mFragMusic.isAdded() && ui.mFragEffect.isEnd;
			}
		});
		EffectMusic em = ui.mFragEffect.eftctx.getUsedMusic();
		assertEquals("小情歌", em.getName());
		assertEquals(3000, em.getSeek());
		File out = encode(ui);
		assertEquals("yes", meta(out, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
	}

	@Test
	public void searchedMusicFromHotWordsIsUsedAndAnEmptySearchIsRefused() throws Exception {
		final RecorderActivity ui = effectPage();
		ui.mFragEffect.getView().findViewById(R.id.rl_music).performClick();
		onlineTab(ui).root.findViewById(R.id.shot_music_search).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragMusicSearch != null && ui.mFragMusicSearch.tagCloudView != null
						&& ui.mFragMusicSearch.tagCloudView.getChildCount() == 3;
			}
		});
		final FragmentMusicSearch search = ui.mFragMusicSearch;
		// Text of only spaces is refused with a toast, the same as empty text.
		search.editText.setText("  ");
		search.onEditorAction(search.editText, EditorInfo.IME_ACTION_SEARCH, null);
		assertEquals("歌名不能为空", ShadowToast.getTextOfLatestToast());
		// the hot word 夏天 (129) searches (101)
		TextView tag = (TextView) search.tagCloudView.getChildAt(0);
		assertEquals("夏天", tag.getText().toString());
		tag.performClick();
		final ListView lv = search.lv_1;
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count includes header and footer views, so this waits for exactly
				// one result row.
				return lv.getAdapter().getCount() == lv.getHeaderViewsCount() + 1 + lv.getFooterViewsCount();
			}
		});
		int row = lv.getHeaderViewsCount();
		MusicOnline mo = (MusicOnline) lv.getAdapter().getItem(row);
		assertEquals("夏天的风", mo.getName());
		lv.performItemClick(null, row, row);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.rl_user).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !search.isAdded() && !ui.mFragMusic.isAdded() && ui.mFragEffect.isEnd;
			}
		});
		assertEquals("夏天的风", ui.mFragEffect.tv_music);
		// Here the downloaded file is named by the bare md5href, with no extension.
		assertTrue(new File(Util.getBackDir(), "music2/" + mo.getMd5href()).isFile());
	}

	@Test
	public void homeShootMenuMusicAndMvListsOpenTheShootFlowWithTheirSong() throws Exception {
		// signed in: the channel before sign-in holds one request at a time (the page sends two)
		signIn();
		// setup() runs the activity through create, start and resume; the fragments are then
		// awaited.
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !home.getFragmentManager().getFragments().isEmpty();
			}
		});
		// The home's main fragment keeps its grid in a field read by reflection; the grid's ads
		// field turns non-null once loaded.
		final Object grid = ReflectionHelpers.getField(home.getFragmentManager().findFragmentById(R.id.fl_main), "videoGridFragment");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(grid, "ads") != null;
			}
		});
		// The shoot button opens a popup; its ll_2 entry leads to a song list page.
		home.onClick(home.findViewById(R.id.ib_shoot));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_2).performClick();
		Activity music = host.next();
		// n = 0 waits for at least two songs and uses the first; the start intent carries
		// shot_type 1 and the song as shot_em.
		Intent shot = use(music, 0);
		assertEquals(1, shot.getIntExtra("shot_type", 0));
		EffectMusic em = (EffectMusic) shot.getSerializableExtra("shot_em");
		assertEquals("夏天的风", em.getName());
		assertTrue(new File(Util.getBackDir(), "music2/" + em.getMd5href()).isFile());
		// a category of the list opens its songs (131) in the search page
		final ViewGroup cats = (ViewGroup) music.findViewById(R.id.hv_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return cats.getChildCount() == 2;
			}
		});
		// The second category's picture opens its songs in SearchActivity.
		cats.getChildAt(1).findViewById(R.id.iv_pic).performClick();
		Activity search = host.next();
		assertEquals(SearchActivity.class, search.getClass());
		shot = use(search, 1);
		assertEquals("小情歌", ((EffectMusic) shot.getSerializableExtra("shot_em")).getName());
		// the home's banner opens the MV activity (type 9), whose button opens the MV list: only songs with a video (130, type 1)
		List<AdInfo> ads = ReflectionHelpers.getField(grid, "ads");
		// Index of the first ad of type 9. The loop has no bound, so the list must hold such an
		// ad.
		int mv = 0;
		while (ads.get(mv).getType() != 9)
			mv++;
		// The grid's onClick(int) is called by reflection with that ad's index.
		ReflectionHelpers.callInstanceMethod(grid, "onClick", ReflectionHelpers.ClassParameter.from(int.class, mv));
		final Activity act = host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.ib_with) != null;
			}
		});
		act.findViewById(R.id.ib_with).performClick();
		shot = use(host.next(), 1);
		// A start from the MV list carries shot_type 4 and the song's video link.
		assertEquals(4, shot.getIntExtra("shot_type", 0));
		em = (EffectMusic) shot.getSerializableExtra("shot_em");
		assertEquals("晴天小调", em.getName());
		assertEquals("http://www.app.example/seed/song102.mp4", em.getVideoUrl());
	}

	@Test
	public void importFromTheMediaLibraryCropsTrimsAndOpensTheEffectPage() throws Exception {
		// The 2-s clip tests the library's length filter below.
		clip("clip.mp4", 12000);
		clip("short.mp4", 2000);
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !home.getFragmentManager().getFragments().isEmpty();
			}
		});
		home.onClick(home.findViewById(R.id.ib_shoot));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_3).performClick();
		// The popup's ll_3 entry starts the library for a result, request code 1026. Robolectric
		// only records this, so the library is built from the recorded intent, and its result is
		// handed back by receiveResult later.
		ShadowActivity.IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1026, req.requestCode);
		final MediaEditorActivity lib = Robolectric.buildActivity(MediaEditorActivity.class, req.intent).setup().get();
		// the folders with videos long enough: DCIM with one (the 2-s clip is left out)
		final ListView folders = (ListView) page(lib, FragmentMediaList.class).getView().findViewById(R.id.list_view);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return folders.getAdapter() != null && folders.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, ((MediaHolder) folders.getAdapter().getItem(0)).medias.size());
		folders.performItemClick(null, 0, 0);
		AppHost.idle(500);
		GridView grid = (GridView) page(lib, FragmentMediaDetail.class).getView().findViewById(R.id.grid_view);
		// Checking the first cell selects the 12-s clip; the overflow action then opens the editor
		// page.
		grid.setItemChecked(0, true);
		lib.onActionOverflowClick(null);
		AppHost.idle(500);
		final FragmentMediaEditor editor = page(lib, FragmentMediaEditor.class);
		// the device gives the preview its surface; the player prepares the 12-s clip
		editor.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return lib.mImportContext.offset == 12;
			}
		});
		// the snapshot strip scrolled to its 5th picture (8 s), the cursor over 10 s from there
		editor.onScroll(null, 4, 3, 6);
		editor.onCursorChanged(0, 10);
		lib.onActionOverflowClick(null);
		assertTrue(lib.isFinishing());
		// The library's result reaches home as an activity result, and home then starts
		// RecorderActivity.
		shadowOf(home).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(lib).getResultIntent());
		final RecorderActivity ui = (RecorderActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragEffect.glsurface != null;
			}
		});
		surface(ui);
		File out = encode(ui);
		// from 8 s to the clip's end
		assertEquals("4000", meta(out, MediaMetadataRetriever.METADATA_KEY_DURATION));
	}

	@Test
	public void chosenCoverIsShownAndUploadedAndBackKeepsTheEarlierOne() throws Exception {
		// Publishing uploads to the server, which needs a signed-in account.
		signIn();
		final RecorderActivity ui = effectPage();
		File out = encode(ui);
		// the encoder's 8 covers, each of its own colour
		for (int k = 1; k < 9; k++) {
			Bitmap bm = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
			// Cover k is opaque with blue k * 0x1f and no red or green; for k = 4 that is blue
			// 124, the value the preview is checked against.
			bm.eraseColor(0xff000000 | k * 0x1f);
			// The covers sit beside out.mp4, named cover1.jpg to cover8.jpg.
			FileOutputStream o = new FileOutputStream(new File(out.getParentFile(), "cover" + k + ".jpg"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
			o.close();
		}
		final Gallery flow = coverPage(ui);
		assertEquals(8, flow.getCount());
		// Gallery position 3 is cover4.jpg, since positions start at 0 and names at 1.
		flow.setSelection(3);
		AppHost.idle(100);
		ui.mFragCover.getView().findViewById(R.id.shot_action_next).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !ui.mFragCover.isAdded();
			}
		});
		Bitmap shown = ((BitmapDrawable) ((ImageView) ui.mFragPublish.getView()
				.findViewById(R.id.shot_release_preview)).getDrawable()).getBitmap();
		// Blue at pixel (8, 4) must be 124 within 8, which leaves room for JPEG loss.
		assertEquals(4 * 0x1f, Color.blue(shown.getPixel(8, 4)), 8);
		// reopened on that cover; another one picked, then Back
		Gallery again = coverPage(ui);
		// Reopened, the gallery starts on the cover chosen before.
		assertEquals(3, again.getSelectedItemPosition());
		again.setSelection(6);
		AppHost.idle(100);
		// Back after picking position 6 must discard that pick; the upload below is still compared
		// with cover4.jpg.
		ui.mFragCover.onBackPressed();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !ui.mFragCover.isAdded();
			}
		});
		// the service's upload tokens (cmd 105, 10 s after it starts)
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MultishotApplication.upTokenVedio != null;
			}
		});
		View p = ui.mFragPublish.getView();
		((EditText) p.findViewById(R.id.shot_desc_input)).setText("cover four");
		p.findViewById(R.id.shot_release_btn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "视频上传成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The server's state records the published video's pic URL. The key taken from it must
		// name a file in the dpvedio bucket equal byte for byte to cover4.jpg.
		Matcher m = Pattern.compile("\"pic\":\"http://video.app.example/(cover_[^\"]+)\"")
				.matcher(AppHost.server().state());
		assertTrue(m.find());
		assertTrue(Arrays.equals(read(new File(out.getParentFile(), "cover4.jpg")),
				AppHost.server().storedFile("dpvedio", m.group(1))));
	}

	@Test
	public void effectsPopOutAndTheEncodedVideoPlaysFromThePublishPage() throws Exception {
		final RecorderActivity ui = effectPage();
		final GLSurfaceView effect = ui.mFragEffect.glsurface;
		// Popping out takes the page's own GL view out of its parent and puts the pop player's
		// glsurface inside btnslayout.
		ui.mFragEffect.getView().findViewById(R.id.iv_to_big).performClick();
		final FragmentPopPlayer pop = ui.mFragPopPlayer;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pop.glsurface != null;
			}
		});
		assertNull(effect.getParent());
		assertEquals(pop.btnslayout, pop.glsurface.getParent());
		// its GL thread renders the page's effects until the tap that closes it
		pop.onSurfaceCreated(null, null);
		pop.onSurfaceChanged(null, 1080, 607);
		// 300 frames are rendered by hand, as the device's GL thread would render them.
		for (int i = 0; i < 300; i++)
			pop.onDrawFrame(null);
		pop.glsurface.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !pop.isAdded();
			}
		});
		// Closing empties btnslayout and returns the effect page's GL view to a parent.
		assertEquals(0, pop.btnslayout.getChildCount());
		assertTrue(effect.getParent() != null);
		// the publish page's preview plays out.mp4, looping, with its sound
		File out = encode(ui);
		ui.mFragPublish.getView().findViewById(R.id.shot_release_preview).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragPlayer.getView() != null
						&& !(Boolean) ReflectionHelpers.getField(ui.mFragPlayer, "isChange2Show");
			}
		});
		TextureLayout tl = (TextureLayout) ui.mFragPlayer.getView().findViewById(R.id.shot_player);
		// the device gives the preview its surface
		SurfaceTexture st = new SurfaceTexture(0);
		tl.setSurfaceTexture(st);
		tl.onSurfaceTextureAvailable(st, 1080, 607);
		// The player is an int handle kept in mVideoPlayer; VideoPlayer's static methods take it.
		int player = (Integer) ReflectionHelpers.getField(tl, "mVideoPlayer");
		assertTrue(VideoPlayer.IsPlaying(player));
		AppHost.idle(12000);
		// Still playing after 12 s of looper time, past the 4-s video's end, so the preview loops.
		assertTrue(VideoPlayer.IsPlaying(player));
		assertEquals(2000000, VideoPlayer.GetPlayTime(player));
		ui.mFragPlayer.getView().findViewById(R.id.frame_layout).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !ui.mFragPlayer.isAdded() && ui.mFragPublish.isAdded();
			}
		});
		// Closing the player page stops playback.
		assertTrue(!VideoPlayer.IsPlaying(player));
	}

	@Test
	public void theEffectPagesMusicDownloadIsHandedOverOnceThoughProgressPostsQueue() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// No download happens; parsebytes is given the bytes directly, so the mp3 link is never
		// fetched.
		final EffectMusic em = new EffectMusic("夏天的风", "", "", false, "http://www.app.example/seed/x.mp3",
				"http://www.app.example/seed/song101.lrc", "");
		// done counts updates that report the download no longer running; the test expects exactly
		// one.
		final int[] done = new int[1];
		final MusicAnalyserSigle ms = new MusicAnalyserSigle(a, new MusicAnalyserSigle.MusicDownloadListener() {
			public void update(EffectMusic music) {
				if (!music.isDowning())
					done[0]++;
			}
		}, em);
		// the worker's transfer: 5 chunks, each posting its progress, then the finish
		Thread t = new Thread() {
			public void run() {
				// 5 × 4096 = 20480 bytes, read on a worker thread.
				ms.parsebytes(new ByteArrayEntity(new byte[5 * 4096]));
			}
		};
		t.start();
		// join, then idle: the posts the worker queued run only now, on the main looper, where a
		// repeated finish report would show.
		t.join();
		AppHost.idle(100);
		assertTrue(em.isDowned());
		assertEquals(1, done[0]);
	}

	@Test
	public void theMvListsVideoPopsOutAndPlays() throws Exception {
		// signed in: the channel before sign-in holds one request at a time (the page sends two)
		signIn();
		String mv = "http://www.app.example/seed/song102.mp4";
		// Metadata is keyed by the exact URL string: 12 s long and 640 wide.
		ShadowMediaMetadataRetriever.addMetadata(mv, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
		ShadowMediaMetadataRetriever.addMetadata(mv, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
		// Extra "101" selects the page BaseFragmentActivity shows, by FragType ordinal.
		it.putExtra("101", BaseFragment.FragType.VIDEO.ordinal());
		BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class, it).setup().get();
		final View svl = page.findViewById(R.id.video_paly_layout);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return svl.getVisibility() == View.VISIBLE;
			}
		});
		// the list's MV plays in its place, then pops out to the full screen
		svl.performClick();
		svl.findViewById(R.id.iv_to_big).performClick();
		AppHost.idle(100);
		android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		final PopVideoLayout pop = (PopVideoLayout) pw.getContentView().findViewById(R.id.pop);
		SurfaceTexture st = new SurfaceTexture(0);
		pop.setSurfaceTexture(st);
		pop.onSurfaceTextureAvailable(st, 1080, 1920);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// A seek past 1000 shows playback moving in the pop-out; dismissing it must bring
				// the seek back to 0.
				return pop.getSeek() > 1000;
			}
		});
		pw.dismiss();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pop.getSeek() == 0;
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	/** The publish page's cover choice, once it shows. */
	static Gallery coverPage(final RecorderActivity ui) throws Exception {
		ui.mFragPublish.getView().findViewById(R.id.shot_select_cover).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the page and for its private isChange2Show flag to clear.
				return ui.mFragCover.getView() != null && !(Boolean) ReflectionHelpers.getField(ui.mFragCover, "isChange2Show");
			}
		});
		AppHost.idle(100);
		return (Gallery) ui.mFragCover.getView().findViewById(R.id.fancyCoverFlow);
	}

	static byte[] read(File f) throws Exception {
		// Reads the whole file; the int cast limits it to files under 2 GB.
		byte[] b = new byte[(int) f.length()];
		RandomAccessFile in = new RandomAccessFile(f, "r");
		in.readFully(b);
		in.close();
		return b;
	}

	/** Signs in through the Weibo button's screen (the SDK stand-in's user). */
	static void signIn() throws Exception {
		final LoginThirdActivity login = Robolectric.buildActivity(
				LoginThirdActivity.class, new Intent().putExtra("login_by_third", 2)).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return login.getAccountStatus() && login.isFinishing();
			}
		});
		// materialsDrawn is called again after sign-in, as in setUp.
		AppHost.materialsDrawn();
	}

	/** The media library's page of that class. */
	static <T> T page(Activity a, Class<T> c) {
		// Only added fragments count, so a page that was replaced is passed over; when none
		// matches, the test fails with the class name.
		for (android.app.Fragment f : a.getFragmentManager().getFragments())
			if (c.isInstance(f) && f.isAdded())
				return c.cast(f);
		throw new AssertionError(c.getSimpleName());
	}

	/**
	 * Waits for the song list of the page to hold n songs, uses the first one and returns the shoot
	 * flow's start.
	 */
	public static Intent use(final Activity page, final int n) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				View v = page.findViewById(R.id.listview);
				if (v == null)
					return false;
				ListView lv = ((PullToRefreshListView) v).getRefreshableView();
				// n = 0 is treated as 2; a positive n needs n songs. Headers and footers are
				// subtracted from the adapter count.
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= (n == 0 ? 2 : n);
			}
		});
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(null, row, row);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.rl_user).performClick();
		final Intent[] shot = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				shot[0] = shadowOf(page).getNextStartedActivity();
				return shot[0] != null;
			}
		});
		assertEquals(RecorderActivity.class.getName(), shot[0].getComponent().getClassName());
		// once, though the download posted its progress on the way
		AppHost.idle(500);
		// Any second activity start within 500 ms of looper time would mean the shoot flow was
		// opened twice.
		assertNull(shadowOf(page).getNextStartedActivity());
		return shot[0];
	}

	/** Next on the effect page: the encoder's out.mp4, once the publish page shows. */
	static File encode(final RecorderActivity ui) throws Exception {
		ui.mFragEffect.getView().findViewById(R.id.shot_action_next).performClick();
		final File[] out = new File[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				out[0] = encoded();
				// Both are needed, since encoded() can find the file before the publish page
				// shows.
				return out[0] != null && ui.mFragPublish.isAdded();
			}
		});
		return out[0];
	}

	/** The encoder's out.mp4 under record/, or null. */
	static File encoded() {
		// listFiles gives null when record/ does not exist; otherwise the first subdirectory
		// holding out.mp4 wins, in listFiles order.
		File[] ds = new File(Util.getBackDir(), "record").listFiles();
		if (ds != null)
			for (File d : ds)
				if (new File(d, "out.mp4").isFile())
					return new File(d, "out.mp4");
		return null;
	}

	static String meta(File f, int key) throws Exception {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(f.getAbsolutePath());
		try {
			// The retriever is released whether extraction returns or throws.
			return mmr.extractMetadata(key);
		} finally {
			mmr.release();
		}
	}

	/** Runs the main looper, its clock too (the pages animate and wait), until c holds. */
	static void until(Callable<Boolean> c) throws Exception {
		// Allows 30 s of wall-clock time, after which the assert fails the test. Each round idles
		// the looper 100 ms and sleeps 20 ms so other threads can progress.
		long end = System.currentTimeMillis() + 30000;
		while (!c.call()) {
			assertTrue(System.currentTimeMillis() < end);
			AppHost.idle(100);
			Thread.sleep(20);
		}
	}

	/** A video of ms on the phone's storage, as its media framework reports it. */
	static File clip(String name, int ms) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(f, "rw");
		// The 200-KB file holds no real video; only the retriever metadata below, keyed by its
		// absolute path, gives it a length and a 640×360 size.
		out.setLength(200 * 1024);
		out.close();
		String p = f.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
		return f;
	}

	/** The shoot flow opened on an imported clip, at its effect page once it has settled. */
	RecorderActivity effectPage() throws Exception {
		// The import context is filled directly, with offset 10 and scale 1, skipping the library
		// pages.
		ImportContext ictx = new ImportContext();
		ictx.selected_media = new MediaMetadata(clip("clip.mp4", 12000));
		ictx.offset = 10;
		ictx.scale = 1;
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare Activity starts the shoot flow as the home's import would; host.next() then
		// yields the RecorderActivity.
		ST.shot_from_home_import(home, 0, "", new ShotMedia(ictx));
		final RecorderActivity ui = (RecorderActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragEffect.glsurface != null;
			}
		});
		surface(ui);
		return ui;
	}

	/**
	 * What the device's GL thread does once the effect page's surface exists (Robolectric gives
	 * its views no surface); then waits for the page to settle.
	 */
	static void surface(final RecorderActivity ui) throws Exception {
		ui.mFragEffect.onSurfaceCreated(null, null);
		ui.mFragEffect.onSurfaceChanged(null, 1080, 607);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragEffect.isEnd;
			}
		});
	}

	/** The music page's online tab, once the music page has opened. */
	static FragmentMusicOnline onlineTab(final RecorderActivity ui) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// listViews index 0 is the online tab and index 1 the local tab; each is ready
				// once its adapter or list exists.
				return ui.mFragMusic.listViews != null && ((FragmentMusicOnline) ui.mFragMusic.listViews.get(0)).adapter != null;
			}
		});
		return (FragmentMusicOnline) ui.mFragMusic.listViews.get(0);
	}

	/** The music page's local tab, once the music page has opened. */
	static FragmentMusicLocal localTab(final RecorderActivity ui) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ui.mFragMusic.listViews != null && ((FragmentMusicLocal) ui.mFragMusic.listViews.get(1)).lv != null;
			}
		});
		return (FragmentMusicLocal) ui.mFragMusic.listViews.get(1);
	}
}
