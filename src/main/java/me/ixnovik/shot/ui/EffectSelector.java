/*
 * Drives the horizontal effect picker: it keeps one EffectAdapter per category (light, filter,
 * edit, with) in a SparseArray keyed by type, and swaps the list's adapter when a category label
 * is chosen. Each pick is written into the activity's ConfigContext as a position and, for most
 * categories, an effect name. Item clicks go through onItemClick to useEffect, which applies the
 * effect through EffectContext and stores the choice. The random methods pick positions, mark them
 * checked in the adapters and pass the chosen snapshots to EffectContext.useAi. initSelector must
 * run before the other methods, since they look adapters up by type.
 */
package me.ixnovik.shot.ui;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.VideoBean;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectSnapshot;
import me.ixnovik.shot.EffectType;

import org.apache.commons.lang.StringUtils;

public final class EffectSelector implements EffectType, AdapterView.OnItemClickListener {

    /**
     * Bit mask tested against an adapter's type; categories with this bit set show a "more" entry
     * at position 0.
     */
    private static final int IS_MORE_ITEM = 4;

    EffectContext eftctx;

    FragmentEffect fragment;

    /**
     * Keyed by the category constants from EffectType; release empties it, after which lookups by
     * type return null.
     */
    SparseArray<EffectAdapter> mAdapters;

    LayoutInflater inflater;

    HListView hlistview;

    LinearLayout mLabels;

    /**
     * Set to 1 by startAnimal and to 2 whenever a category label is chosen.
     */
    int animalStyle = 0;

    /**
     * Null until a label is picked through jump_2_checked_effect.
     */
    private EffectAdapter mCurrAdapter;

    public void startAnimal() {
        setAnimal(1);
    }

    EffectSelector(FragmentEffect f, View p, int shotType) {
        fragment = f;
        eftctx = f.eftctx;
        hlistview = f.horiview;
        mLabels = (LinearLayout) p.findViewById(R.id.shot_effect_buttons);
        mAdapters = new SparseArray<EffectAdapter>();

        initSelector(shotType);
    }

    /**
     * Builds the four adapters, slides the label row in from the right, and restores each
     * adapter's checked item from the saved positions in ConfigContext.
     */
    public void initSelector(int shotType) {
        inflater = fragment.uictx.getLayoutInflater();

        mAdapters.put(LIGHT, new EffectAdapter(fragment.uictx, this,
                LIGHT));
        mAdapters.put(FILTE, new EffectAdapter(fragment.uictx,
                this, FILTE));
        mAdapters.put(EDITS, new EffectAdapter(fragment.uictx, this,
                EDITS));
        mAdapters.put(WITH, new EffectAdapter(fragment.uictx, this,
                WITH));

        hlistview.setChoiceMode(HListView.CHOICE_MODE_NONE);

        int i;
        mLabels.setVisibility(View.VISIBLE);
        // Assumes the label row has at least four children; the duration is 100 * (3 - i), so 300,
        // 200, 100 and 0 ms for i = 0 to 3.
        for (i = 0; i < 4; i++) {
            TranslateAnimation right = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 1.00f,
                    Animation.RELATIVE_TO_PARENT, 0.00f,
                    Animation.RELATIVE_TO_PARENT, 0.00f,
                    Animation.RELATIVE_TO_PARENT, 0.00f);
            right.setDuration(100 * (3 - i));

            mLabels.getChildAt(i).clearAnimation();
            mLabels.getChildAt(i).setAnimation(right);
        }

        // On the first call mCurrAdapter is still null, so the list stays empty until a label is
        // picked.
        hlistview.setAdapter(mCurrAdapter);
        hlistview.setOnItemClickListener(this);

        mAdapters.get(EDITS).onEffectChecked(
                fragment.uictx.mConfigContext.edit_posion);
        mAdapters.get(LIGHT).onEffectChecked(
                fragment.uictx.mConfigContext.light_posion);
        mAdapters.get(FILTE).onEffectChecked(
                fragment.uictx.mConfigContext.filter_posion);
        mAdapters.get(WITH).onEffectChecked(
                fragment.uictx.mConfigContext.with_posion);
    }

    /**
     * Position 0 of the edit adapter serves as the default effect; the next method does the same
     * for the with adapter.
     */
    EffectSnapshot getDefaultEffect() {
        return mAdapters.get(EDITS).getItem(0);
    }

    EffectSnapshot getDefaultEffectWith() {
        return mAdapters.get(WITH).getItem(0);
    }

    /**
     * Picks a random edit/filter pair from getGroup, fixes light at 1 and with at 0, marks all
     * four adapters and applies only the edit and filter snapshots. E.g. the pair {3, 4} sets
     * edit_posion 3 and filter_posion 4.
     */
    public void useAi() {
        Integer[] group = getGroup();

        fragment.uictx.mConfigContext.edit_posion = group[0];
        fragment.uictx.mConfigContext.montage = mAdapters.get(EDITS)
                .getItem(fragment.uictx.mConfigContext.edit_posion)
                .getEffectName();

        fragment.uictx.mConfigContext.light_posion = 1;
        fragment.uictx.mConfigContext.filter_posion = group[1];
        fragment.uictx.mConfigContext.filter = mAdapters
                .get(FILTE)
                .getItem(fragment.uictx.mConfigContext.filter_posion)
                .getEffectName();

        fragment.uictx.mConfigContext.with_posion = 0;

        mAdapters.get(EDITS).onEffectChecked(
                fragment.uictx.mConfigContext.edit_posion);
        mAdapters.get(LIGHT).onEffectChecked(
                fragment.uictx.mConfigContext.light_posion);
        mAdapters.get(FILTE).onEffectChecked(
                fragment.uictx.mConfigContext.filter_posion);
        mAdapters.get(WITH).onEffectChecked(
                fragment.uictx.mConfigContext.with_posion);
        eftctx.useAi(mAdapters.get(EDITS).getItem(
                fragment.uictx.mConfigContext.edit_posion), mAdapters.get(
                FILTE).getItem(
                fragment.uictx.mConfigContext.filter_posion));

    }

    /**
     * Same as useAi, but also picks a random with position from 0 to 6 and passes all four
     * snapshots, including light, to EffectContext.
     */
    public void useWithAi() {
        Integer[] group = getGroup();

        fragment.uictx.mConfigContext.edit_posion = group[0];
        fragment.uictx.mConfigContext.montage = mAdapters.get(EDITS)
                .getItem(fragment.uictx.mConfigContext.edit_posion)
                .getEffectName();

        fragment.uictx.mConfigContext.light_posion = 1;
        fragment.uictx.mConfigContext.filter_posion = group[1];
        fragment.uictx.mConfigContext.filter = mAdapters
                .get(FILTE)
                .getItem(fragment.uictx.mConfigContext.filter_posion)
                .getEffectName();

        fragment.uictx.mConfigContext.with_posion = (int) (Math.random() * 7);

        mAdapters.get(EDITS).onEffectChecked(
                fragment.uictx.mConfigContext.edit_posion);
        mAdapters.get(LIGHT).onEffectChecked(
                fragment.uictx.mConfigContext.light_posion);
        mAdapters.get(FILTE).onEffectChecked(
                fragment.uictx.mConfigContext.filter_posion);
        mAdapters.get(WITH).onEffectChecked(
                fragment.uictx.mConfigContext.with_posion);
        eftctx.useAi(
                mAdapters.get(EDITS).getItem(
                        fragment.uictx.mConfigContext.edit_posion),
                mAdapters.get(FILTE).getItem(
                        fragment.uictx.mConfigContext.filter_posion),
                mAdapters.get(LIGHT).getItem(
                        fragment.uictx.mConfigContext.light_posion),
                mAdapters.get(WITH).getItem(
                        fragment.uictx.mConfigContext.with_posion));
    }

    /**
     * Applies the montage, shadow and filter names stored in a VideoBean where each one is
     * non-blank and found in its adapter, while with_posion is randomised to 0 to 6. A getId
     * result of 0 counts as not found, so the entry at position 0 cannot be restored this way and
     * the old position is kept.
     */
    public void userExtends(VideoBean vb) {
        if (vb != null) {
            fragment.uictx.mConfigContext.with_posion = (int) (Math.random() * 7);
            if (StringUtils.isNotBlank(vb.getMontage())) {
                int id = mAdapters.get(EDITS)
                        .getId(vb.getMontage());
                if (id != 0) {
                    fragment.uictx.mConfigContext.edit_posion = id;
                    fragment.uictx.mConfigContext.montage = vb.getMontage();
                }
            }
            if (StringUtils.isNotBlank(vb.getShadow())) {
                int id = mAdapters.get(LIGHT).getId(
                        vb.getShadow());
                if (id != 0) {
                    fragment.uictx.mConfigContext.light_posion = id;
                    fragment.uictx.mConfigContext.shadow = vb.getShadow();
                }
            }
            if (StringUtils.isNotBlank(vb.getFilter())) {
                int id = mAdapters.get(FILTE).getId(
                        vb.getFilter());
                if (id != 0) {
                    fragment.uictx.mConfigContext.filter_posion = id;
                    fragment.uictx.mConfigContext.filter = vb.getFilter();
                }
            }
            // All four adapters are re-marked even when nothing matched, so the list reflects the
            // current ConfigContext.
            mAdapters.get(EDITS).onEffectChecked(
                    fragment.uictx.mConfigContext.edit_posion);
            mAdapters.get(LIGHT).onEffectChecked(
                    fragment.uictx.mConfigContext.light_posion);
            mAdapters.get(FILTE).onEffectChecked(
                    fragment.uictx.mConfigContext.filter_posion);
            mAdapters.get(WITH).onEffectChecked(
                    fragment.uictx.mConfigContext.with_posion);
            eftctx.useAi(
                    mAdapters.get(EDITS)
                            .getItem(fragment.uictx.mConfigContext.edit_posion),
                    mAdapters.get(FILTE).getItem(
                            fragment.uictx.mConfigContext.filter_posion),
                    mAdapters.get(LIGHT).getItem(
                            fragment.uictx.mConfigContext.light_posion),
                    mAdapters.get(WITH).getItem(
                            fragment.uictx.mConfigContext.with_posion));

        }
    }

    /**
     * Adds a downloaded effect to both the adapter and its effect list and refreshes it; an
     * unknown type is ignored.
     */
    void addEffect(int type, EffectSnapshot eft) {
        EffectAdapter adp = mAdapters.get(type);

        if (adp != null) {
            adp.add(eft);
            adp.getEffectList().add(eft);
            adp.notifyDataSetChanged();
        }
    }

    void release() {
        mAdapters.clear();
    }

    /**
     * Unchecks every adapter and restores default positions; light resets to 1, matching the value
     * the random methods use.
     */
    public void clearAllCheckState() {
        mAdapters.get(LIGHT).clearCheckState();
        mAdapters.get(FILTE).clearCheckState();
        mAdapters.get(EDITS).clearCheckState();
        mAdapters.get(WITH).clearCheckState();

        fragment.uictx.mConfigContext.edit_posion = 0;
        fragment.uictx.mConfigContext.light_posion = 1;
        fragment.uictx.mConfigContext.filter_posion = 0;
        fragment.uictx.mConfigContext.with_posion = 0;
    }

    public int getAnimal() {
        return animalStyle;
    }

    /**
     * Resets the current adapter's count to 0 and refreshes it so the list redraws for the new
     * style.
     */
    public void setAnimal(int type) {
        animalStyle = type;
        if (mCurrAdapter != null) {
            mCurrAdapter.setCount(0);
            mCurrAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches EffectContext and the list to the chosen category; mCurrAdapter must change with
     * it, since onItemClick reads it.
     */
    private void jump_2_checked_effect(int checkedtype) {
        eftctx.setCurrentType(checkedtype);
        EffectAdapter adapter = mAdapters.get(checkedtype);
        hlistview.setAdapter(adapter);
        mCurrAdapter = adapter;
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the effect first, then stores the choice for the current category. An effect without
     * one is stored as an empty name. TEXTS records only the name, and types outside these cases
     * record nothing.
     */
    void useEffect(EffectSnapshot eft, int possion) {
        int ctype = eftctx.getCurrType();
        ConfigContext cctx = fragment.uictx.mConfigContext;

        String eftname = eft.haveEffect() ? eft.getEffectName() : "";

        eftctx.useNextEffect(eft);
        switch (ctype) {
            case WITH:
                cctx.with_posion = possion;
                break;
            case EDITS:
                cctx.montage = eftname;
                cctx.edit_posion = possion;
                break;
            case TEXTS:
                cctx.word = eftname;
                break;
            case LIGHT:
                cctx.shadow = eftname;
                cctx.light_posion = possion;
                break;
            case FILTE:
                cctx.filter = eftname;
                cctx.filter_posion = possion;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // For categories with the "more" bit, position 0 opens the more page instead of selecting
        // an effect.
        if ((mCurrAdapter.type & IS_MORE_ITEM) != 0) {
            if (position > 0) {
                EffectSnapshot effect = mCurrAdapter.getItem(position);
                // Clicking the item that is already checked does nothing, so the effect is not
                // reapplied.
                if (!effect.isChecked()) {
                    mCurrAdapter.onEffectChecked(position);
                    useEffect(effect, position);
                }
            } else {
                fragment.openMorePage(mCurrAdapter.type);
            }
        } else {
            EffectSnapshot effect = mCurrAdapter.getItem(position);
            if (!effect.isChecked()) {
                mCurrAdapter.onEffectChecked(position);
                useEffect(effect, position);
            }
        }
    }

    /**
     * Each known label sets style 2, switches the list to its category and sets the header text
     * and colour; other views are ignored.
     */
    public void onCheckedChanged(View v, TextView textView) {
        switch (v.getId()) {
            case R.id.rl_with:
                setAnimal(2);
                jump_2_checked_effect(WITH);
                textView.setTextColor(0xFFFF723D);
                textView.setText("合拍");
                break;
            case R.id.rl_edit:
                setAnimal(2);
                jump_2_checked_effect(EDITS);
                textView.setTextColor(0xFF00C7D0);
                textView.setText("剪辑");
                break;
            case R.id.rl_light:
                setAnimal(2);
                jump_2_checked_effect(LIGHT);
                textView.setTextColor(0xFFFFCC01);
                textView.setText("光影");
                break;
            case R.id.rl_filter:
                setAnimal(2);
                jump_2_checked_effect(FILTE);
                textView.setTextColor(0xFF4CDA65);
                textView.setText("滤镜");
                break;
            default:
                break;
        }
    }

    /**
     * Returns one of twelve fixed {edit position, filter position} pairs chosen at random;
     * Math.random() * 12 truncates to an index from 0 to 11.
     */
    public Integer[] getGroup() {
        List<Integer[]> integers = new ArrayList<>();
        integers.add(new Integer[]{1, 1});
        integers.add(new Integer[]{3, 1});
        integers.add(new Integer[]{5, 1});

        integers.add(new Integer[]{1, 2});
        integers.add(new Integer[]{3, 2});
        integers.add(new Integer[]{5, 2});

        integers.add(new Integer[]{1, 4});
        integers.add(new Integer[]{3, 4});
        integers.add(new Integer[]{5, 4});

        integers.add(new Integer[]{1, 5});
        integers.add(new Integer[]{3, 5});

        integers.add(new Integer[]{3, 9});

        int i = (int) (Math.random() * integers.size());

        return integers.get(i);
    }

}
