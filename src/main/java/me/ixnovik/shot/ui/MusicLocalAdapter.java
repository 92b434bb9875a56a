/*
 * Lists the local music styles from EffectContext so the user can preview one through the
 * activity's media player and confirm it with a use control. onItemClick records the selected
 * music, starts playback when a different row is picked and calls notifyDataSetChanged. getView
 * then highlights the matching row, adds a MusicJumpView and wires its play/pause and use
 * controls. The adapter is the player's helper listener, so onPrepared refreshes the rows, and
 * release clears the selection and stops playback. Row 0 goes straight to MusicLocalClick without
 * a preview.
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

import java.util.ArrayList;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;

public class MusicLocalAdapter extends ArrayAdapter<EffectMusic> implements
        AdapterView.OnItemClickListener, MediaMusicHelper.MediaPlayerHelperListener {

    /**
     * Host callback that applies a chosen music.
     */
    MusicLocalClick musicLocalClick;
    /**
     * Kept as loaded; the adapter's own item storage is filled from it with addAll.
     */
    private ArrayList<EffectMusic> lists;
    private BridgeActivity ctx;
    /**
     * The row whose filename matches this is drawn as selected; null means no row is.
     */
    private EffectMusic selected_music;
    /**
     * Position of the last previewed row; -1 means none, so the first click on any row always
     * plays.
     */
    public int lastindex = -1;

    public MusicLocalAdapter(BridgeActivity ctx,
                             MusicLocalClick musicLocalClick) {
        super(ctx, 0);
        this.ctx = ctx;
        this.musicLocalClick = musicLocalClick;
        lists = EffectContext.get(ctx).getMusicStyleList();
        addAll(lists);
        // Makes onPrepared reach this adapter; getView registers again whenever it draws the
        // selected row.
        ctx.getMediaPlayer().setHelperListener(this);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private View inflate(int resid, ViewGroup vg) {
        return ctx.getLayoutInflater().inflate(resid, vg, false);
    }

    @Override
    public View getView(int position, View v, ViewGroup vg) {
        final EffectMusic item = getItem(position);
        // A fresh row is inflated on every call and v is not reused, so the jump view added below
        // never piles up on a recycled row.
        View view = inflate(R.layout.shot_music_local_item_1, vg);
        RelativeLayout rl_p = (RelativeLayout) view.findViewById(R.id.rl_p);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView artist = (TextView) view.findViewById(R.id.artist);

        final View ll_info = view.findViewById(R.id.ll_info);
        final View rl_play = view.findViewById(R.id.rl_play);
        final View rl_user = view.findViewById(R.id.rl_user);
        final TextView tv_play = (TextView) view.findViewById(R.id.tv_play);

        // Matched by filename rather than object identity, so any item sharing the selected
        // filename is drawn as selected.
        if (selected_music != null
                && selected_music.getFilename().equals(item.getFilename())) {
            ctx.getMediaPlayer().setHelperListener(this);

            name.setTextColor(getContext().getResources().getColor(
                    R.color.c1abc9c));

            final MusicJumpView musicJumpView = new MusicJumpView(ctx);
            // Size and margins are in pixels; the view sits right of the name and is aligned with
            // its bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(26, 26);
            params.bottomMargin = 6;
            params.leftMargin = 16;
            params.addRule(RelativeLayout.RIGHT_OF, name.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, name.getId());

            rl_p.addView(musicJumpView, params);

            artist.setTextColor(getContext().getResources().getColor(
                    R.color.c1abc9c));
            ll_info.setVisibility(View.VISIBLE);

            // The label and icon follow the player's state at draw time: the pause pair while
            // playing, the resume pair otherwise.
            if (ctx.getMediaPlayer().isPlay()) {
                tv_play.setText("暂停播放");

                Drawable drawable_play = getContext().getResources()
                        .getDrawable(R.drawable.music_pause_logo);
                // setCompoundDrawables uses the drawable's existing bounds, so they are set from
                // its minimum size first.
                drawable_play.setBounds(0, 0,
                        drawable_play.getMinimumWidth(),
                        drawable_play.getMinimumHeight());
                tv_play.setCompoundDrawables(drawable_play, null, null, null);
                tv_play.setCompoundDrawablePadding(6);

            } else {
                tv_play.setText("继续播放");

                Drawable drawable_play = getContext().getResources()
                        .getDrawable(R.drawable.music_play_logo);
                drawable_play.setBounds(0, 0,
                        drawable_play.getMinimumWidth(),
                        drawable_play.getMinimumHeight());
                tv_play.setCompoundDrawables(drawable_play, null, null, null);
                tv_play.setCompoundDrawablePadding(6);
            }

            rl_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After change(), the label and the jump view follow isPlay as read back,
                    // rather than an assumed toggle.
                    ctx.getMediaPlayer().change();

                    if (ctx.getMediaPlayer().isPlay()) {
                        tv_play.setText("暂停播放");
                        musicJumpView.setIsMove(true);


                        Drawable drawable_play = getContext().getResources()
                                .getDrawable(R.drawable.music_pause_logo);
                        drawable_play.setBounds(0, 0,
                                drawable_play.getMinimumWidth(),
                                drawable_play.getMinimumHeight());
                        tv_play.setCompoundDrawables(drawable_play, null, null, null);
                        tv_play.setCompoundDrawablePadding(6);

                    } else {
                        tv_play.setText("继续播放");
                        musicJumpView.setIsMove(false);

                        Drawable drawable_play = getContext().getResources()
                                .getDrawable(R.drawable.music_play_logo);
                        drawable_play.setBounds(0, 0,
                                drawable_play.getMinimumWidth(),
                                drawable_play.getMinimumHeight());
                        tv_play.setCompoundDrawables(drawable_play, null, null, null);
                        tv_play.setCompoundDrawablePadding(6);
                    }
                }
            });

            rl_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is the row's music captured when this view was built.
                    musicLocalClick.onMusicUse(item);
                }
            });
        } else {
            name.setTextColor(getContext().getResources().getColor(
                    R.color.c3d3d3d));
            name.setCompoundDrawables(null, null, null, null);
            artist.setTextColor(getContext().getResources().getColor(
                    R.color.c8f8f8f));
            ll_info.setVisibility(View.GONE);
        }

        name.setText(item.getName());
        artist.setText(item.getArtist());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View child, int position,
                            long id) {
        EffectMusic m = getItem(position);
        // Row 0 skips the preview and the selection and is used at once.
        if (position == 0) {
            musicLocalClick.onMusicUse(m);
        } else {
            // For music with an audio track, setMd5href is given the filename and 0, so play below
            // receives that value through getMd5href.
            if (m.haveAudioTrack()) {
                m.setMd5href(m.getFilename(), 0);
            }
            selected_music = m;
            // A second click on the already previewed row leaves playback alone; only a new
            // position plays and redraws.
            if (position != lastindex) {
                ctx.getMediaPlayer().play(m.getMd5href(), m.getFrom_type());
                notifyDataSetChanged();
            }

            // Recorded even when unchanged, so the same-row check keeps working.
            lastindex = position;
        }

    }

    /**
     * Resets to no selection, with lastindex back at -1 so the next click on any row plays. The
     * player is stopped only if the activity has one, and the redraw removes the highlight.
     */
    public void release() {
        selected_music = null;
        lastindex = -1;
        if (ctx.getMediaPlayer() != null) {
            ctx.getMediaPlayer().stop();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Redraws once the player is prepared, so the selected row's label reflects the new
        // playing state.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host. It is called from row 0 and from the selected row's use control.
     */
    public interface MusicLocalClick {
        public void onMusicUse(EffectMusic m);
    }
}
