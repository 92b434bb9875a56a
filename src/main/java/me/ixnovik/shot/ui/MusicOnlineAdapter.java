/*
 * Shows online tracks as list rows and lets the user preview one, pick its start and use it. A tap
 * (onItemClick) makes a track the selected one and starts it on a background thread. getView then
 * draws only that row, matched by link, with a start picker, a play toggle, an editor button
 * (inside ShotActivity) and a use button. The use button starts a download whose progress reaches
 * update(), which on completion builds an EffectMusic and hands it to MusicOnlineClick.
 * selected_music, lastindex and baseMv are shared by these paths, and runnable polls the player
 * while baseMv is set.
 */
package me.ixnovik.shot.ui;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.util.MediaMusicHelper;
import com.ixnovik.me.view.MusicJumpView;
import com.ixnovik.me.view.SdkVideoLayout;

import java.util.List;

import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.MusicHertzView2;

public class MusicOnlineAdapter extends ArrayAdapter<MusicOnline> implements
		AdapterView.OnItemClickListener, MediaMusicHelper.MediaPlayerHelperListener {
	private BridgeActivity ctx;
	MusicOnlineClick musicOnlineClick;
	SdkVideoLayout svl;

	public MusicOnlineAdapter(BridgeActivity ctx,
			MusicOnlineClick musicOnlineClick, SdkVideoLayout svl) {
		super(ctx, 0);
		this.ctx = ctx;
		this.musicOnlineClick = musicOnlineClick;
		this.svl = svl;
		// Registering here means onPrepared redraws the list once the shared player has loaded a
		// track.
		ctx.getMediaPlayer().setHelperListener(this);
	}

	private View inflate(int resid, ViewGroup vg) {
		return ctx.getLayoutInflater().inflate(resid, vg, false);
	}

	@Override
	public View getView(int position, View v, ViewGroup vg) {
		final MusicOnline item = getItem(position);
		// A fresh row is inflated on every call instead of reusing v, so the MusicJumpView added
		// below never piles up on a recycled row.
		View view = inflate(R.layout.shot_music_online_item_1, vg);
		RelativeLayout rl_p = (RelativeLayout) view.findViewById(R.id.rl_p);
		final TextView name = (TextView) view.findViewById(R.id.name);
		final TextView artist = (TextView) view.findViewById(R.id.artist);
		final MusicHertzView2 mv = (MusicHertzView2) view
				.findViewById(R.id.mv);
		final View rl_play = view.findViewById(R.id.rl_play);
		View rl_user = view.findViewById(R.id.rl_user);
		final View rl_play_ = view.findViewById(R.id.rl_play_);
		View pb = view.findViewById(R.id.pb);
		final TextView tv_play = (TextView) view.findViewById(R.id.tv_play);

		// The selected row is found by link, not by position, so it stays expanded when the list
		// is replaced or reordered.
		if (selected_music != null
				&& selected_music.getLink().equals(item.getLink())) {
			ctx.getMediaPlayer().setHelperListener(this);
			// A duration of zero is taken as "not loaded yet" and shows the spinner; onPrepared
			// redraws the row later and hides it.
			if (ctx.getMediaPlayer().getDurtion() == 0) {
				pb.setVisibility(View.VISIBLE);
			} else {
				pb.setVisibility(View.GONE);
			}
			name.setTextColor(getContext().getResources().getColor(
					R.color.c1abc9c));

			final MusicJumpView musicJumpView = new MusicJumpView(ctx);
			// RelativeLayout.LayoutParams takes pixels, so the jump view is 26 by 26 pixels, with
			// pixel margins too.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					26, 26);
			params.bottomMargin = 6;
			params.leftMargin = 16;
			params.addRule(RelativeLayout.RIGHT_OF, name.getId());
			params.addRule(RelativeLayout.ALIGN_BOTTOM, name.getId());
			rl_p.addView(musicJumpView, params);

			artist.setTextColor(getContext().getResources().getColor(
					R.color.c1abc9c));
			rl_play_.setVisibility(View.VISIBLE);
			// Passing the saved start lets the picker reopen where the user left it after any
			// redraw.
			mv.setDuration(ctx.getMediaPlayer().getDurtion(),
					selected_music.getStart());
			mv.setOnHertzChangedListener(new MusicHertzView2.OnHertzChangedListener() {

				@Override
				public void onHertzChanged(int period) {
					// The picked start is stored on selected_music because getView rebuilds the
					// picker from selected_music.getStart() on each redraw.
					ctx.getMediaPlayer().seekTo(period);
					int mv_start = mv == null ? 0 : mv.getStart();
					if (selected_music != null)
						selected_music.setStart(mv_start);
				}

				@Override
				public void onOver(int period) {
					ctx.getMediaPlayer().seekTo(period);
				}
			});
			// The row copies the player's current state; while it is playing, baseMv points at
			// this picker so runnable keeps updating it.
			if (ctx.getMediaPlayer().isPlay()) {
				tv_play.setText("暂停播放");
				Drawable drawable_play = getContext().getResources()
						.getDrawable(R.drawable.music_pause_logo);
				drawable_play.setBounds(0, 0, drawable_play.getMinimumWidth(),
						drawable_play.getMinimumHeight());
				tv_play.setCompoundDrawables(drawable_play, null, null, null);
				tv_play.setCompoundDrawablePadding(6);
				baseMv = mv;
				// Polling starts 500 ms later and then repeats every 200 ms inside runnable.
				ctx.postDelayed(runnable, 500);
			} else {
				baseMv = null;
				tv_play.setText("继续播放");
				Drawable drawable_play = getContext().getResources()
						.getDrawable(R.drawable.music_play_logo);
				drawable_play.setBounds(0, 0, drawable_play.getMinimumWidth(),
						drawable_play.getMinimumHeight());
				tv_play.setCompoundDrawables(drawable_play, null, null, null);
				tv_play.setCompoundDrawablePadding(6);
			}
			rl_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// change() toggles the player, and the label is then set from isPlay() so it
					// shows the real new state.
					ctx.getMediaPlayer().change();
					if (svl != null)
						svl.toPause();
					if (ctx.getMediaPlayer().isPlay()) {
						tv_play.setText("暂停播放");
						musicJumpView.setIsMove(true);
						Drawable drawable_play = getContext().getResources()
								.getDrawable(R.drawable.music_pause_logo);
						drawable_play.setBounds(0, 0,
								drawable_play.getMinimumWidth(),
								drawable_play.getMinimumHeight());
						tv_play.setCompoundDrawables(drawable_play, null, null,
								null);
						tv_play.setCompoundDrawablePadding(6);
						baseMv = mv;
						ctx.postDelayed(runnable, 500);
					} else {
						// Clearing baseMv makes runnable remove itself on its next run, which
						// stops the progress polling.
						baseMv = null;
						musicJumpView.setIsMove(false);
						tv_play.setText("继续播放");
						Drawable drawable_play = getContext().getResources()
								.getDrawable(R.drawable.music_play_logo);
						drawable_play.setBounds(0, 0,
								drawable_play.getMinimumWidth(),
								drawable_play.getMinimumHeight());
						tv_play.setCompoundDrawables(drawable_play, null, null,
								null);
						tv_play.setCompoundDrawablePadding(6);
					}
				}
			});
			// The editor is a page of the shoot flow only.
			if (ctx instanceof ShotActivity) {
				View tv_edit = view.findViewById(R.id.tv_edit);
				tv_edit.setVisibility(View.VISIBLE);
				tv_edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ctx.getMediaPlayer().pause();
						baseMv = null;
						((ShotActivity) ctx).jumpMusicEditorPage(item, 0);
					}
				});
			}
			rl_user.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (svl != null)
						svl.toPause();
					// The picker start is in seconds; update() later multiplies it by 1000 for the
					// EffectMusic seek.
					item.setSeek(mv.getStart());
					ctx.getMediaPlayer().pause();
					baseMv = null;
					tv_play.setText("继续播放");
					Drawable drawable_play = getContext().getResources()
							.getDrawable(R.drawable.music_play_logo);
					drawable_play.setBounds(0, 0,
							drawable_play.getMinimumWidth(),
							drawable_play.getMinimumHeight());
					tv_play.setCompoundDrawables(drawable_play, null, null,
							null);
					tv_play.setCompoundDrawablePadding(6);
					// This dialog stays up until update() either replaces its text with progress
					// or dismisses it.
					ctx.getConfirmProgress().show("准备中,请稍后...", true);
					ST.download_music(ctx, MusicOnlineAdapter.this, item);
				}
			});
		} else {
			// Rows that are not selected get the plain colors and no player controls.
			name.setTextColor(getContext().getResources().getColor(
					R.color.c3d3d3d));
			name.setCompoundDrawables(null, null, null, null);
			artist.setTextColor(getContext().getResources().getColor(
					R.color.c8f8f8f));
			rl_play_.setVisibility(View.GONE);
		}
		name.setText(item.getName());
		artist.setText(item.getArtist());
		return view;
	}

	/**
	 * Picker of the selected row while it plays; non-null exactly as long as runnable should keep
	 * polling.
	 */
	MusicHertzView2 baseMv;
	/**
	 * Player positions are in milliseconds and picker starts in seconds. With start 12 and maxtime
	 * 15, once the player reaches 27000 ms, d is 27.0, which is at least 27, so playback jumps
	 * back to 12000 ms and the preview loops.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (baseMv != null) {
				baseMv.updateProgress(ctx.getMediaPlayer().getSeek());
				float d = ctx.getMediaPlayer().getSeek() / 1000.0f;
				if (d >= baseMv.getStart() + baseMv.maxtime) {
					ctx.getMediaPlayer().seekTo(baseMv.getStart() * 1000);
				}
				ctx.postDelayed(this, 200);
			} else {
				ctx.removeCallbacks(this);
			}
		}
	};
	/**
	 * Position of the last tapped row, or -1 when there is none.
	 */
	int lastindex = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View child, int position,
			long id) {

		if (svl != null)
			svl.toPause();
		// A second tap on the same row only pauses svl and does not restart playback.
		if (position != lastindex) {
			final MusicOnline m = (MusicOnline) parent.getAdapter().getItem(
					position);
			// A newly picked track always starts from 0 seconds in the picker.
			m.setStart(0);
			selected_music = m;
			// Stopping the old polling before the redraw keeps the previous row's picker from
			// being updated.
			baseMv = null;
			notifyDataSetChanged();

			Thread t = new Thread() {
				public void run() {
					// Playing runs off the UI thread so loading the link does not block the list.
					ctx.getMediaPlayer().play(m.getLink(), 1);
				}
			};
			t.start();
		}

		lastindex = position;
	}

	public void setList(List<MusicOnline> lists) {
		// The selected row stays selected only while the selected track still stands at its index.
		if (lastindex < 0 || lastindex >= lists.size() || selected_music == null
				|| !selected_music.getLink().equals(lists.get(lastindex).getLink()))
			lastindex = -1;
		clear();
		addAll(lists);
		notifyDataSetChanged();
	}

	/**
	 * Stops polling and playback and drops the selection, so the redraw shows every row collapsed.
	 */
	public void release() {
		ctx.removeCallbacks(runnable);
		if (ctx.getMediaPlayer() != null)
			ctx.getMediaPlayer().stop();
		selected_music = null;
		lastindex = -1;
		notifyDataSetChanged();
		baseMv = null;
	}

	private MusicOnline selected_music;

	public void update(final MusicOnline music_O) {
		if (music_O.isDowned()) {
			// Progress posts still queued run after this one: the music is handed over once.
			music_O.setDowned(false);
			if (ctx.getConfirmProgress() != null)
				ctx.getConfirmProgress().dismiss();
			EffectMusic em = new EffectMusic(music_O.getName(),
					ST.to_md5(music_O.getLink()), music_O.getPic(),
					music_O.getArtist(), ST.to_md5(music_O.getLrc()),
					music_O.getSongid(), music_O.getLink(), music_O.getLrc());
			// Converts the seconds chosen in the picker into the milliseconds EffectMusic expects.
			em.setSeek(music_O.getSeek() * 1000);
			em.setMd5href(ST.to_md5(music_O.getLink()), 1);
			em.setVideoUrl(music_O.getVideoUrl());
			musicOnlineClick.onMusicUse(em);
		} else if (music_O.isDowning()) {
			if (ctx.getConfirmProgress() != null)
				ctx.getConfirmProgress().update(
						"下载进度 " + music_O.getProgress() + "%", false);
		} else {
			// In any state other than downloaded or downloading, the dialog is closed without
			// handing over music.
			ctx.getConfirmProgress().dismiss();
		}
	}

	/**
	 * Receives the finished EffectMusic built by update().
	 */
	public interface MusicOnlineClick {
		public void onMusicUse(EffectMusic music);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		notifyDataSetChanged();
	}
}
