/*
 * Hosts one section of a layout group inside a child frame. The arguments hold the layoutId and
 * the shown index; onViewCreated shows that index on first creation, and updateLayout swaps the
 * child fragment and writes the index back. The sibling list is looked up again on each swap, from
 * the current config through SectionList.
 */
package com.alravik.bonnie.layouts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.config.SectionList;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.List;

/**
 * Shows one of the sections that share a layout; picking a sibling swaps the shown section in
 * place.
 */
public class LayoutFragment extends Fragment {
    /**
     * Generated once when the class loads and shared by every instance; each instance's child
     * fragment manager looks only inside that fragment's own view.
     */
    private static final int CONTENT_ID = View.generateViewId();

    public static LayoutFragment newInstance(String layoutId, int index) {
        LayoutFragment fragment = new LayoutFragment();
        Bundle args = new Bundle();
        args.putString("layoutId", layoutId);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(CONTENT_ID);
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore, the child fragment manager brings back the shown child by itself, so
        // replacing it here would rebuild it a second time.
        if (savedInstanceState == null) {
            updateLayout(getArguments().getInt("index"));
        }
    }

    /** Shows the sibling at index. */
    public void updateLayout(int index) {
        // Arguments are saved with the fragment, so a recreated fragment shows the same sibling.
        getArguments().putInt("index", index);
        // A negative index falls back to the first sibling, and an index past the end throws
        // IndexOutOfBoundsException. With three siblings, index -1 shows sibling 0 and index 3
        // throws.
        getChildFragmentManager().beginTransaction()
                .replace(CONTENT_ID, getSiblings().get(Math.max(index, 0)).getFrontFragment())
                .commit();
    }

    private List<SectionModel> getSiblings() {
        AppConfig appConfig = ArticleSessionFactory.getInstance(getActivity());
        // Any one section with this layoutId is enough, since SectionList then returns all of them
        // in config order, that section included.
        for (SectionModel section : appConfig.getSections()) {
            if (section.layoutId != null && section.layoutId.equals(getArguments().getString("layoutId"))) {
                return SectionList.getSiblings(section);
            }
        }
        // Thrown when the current config has no section with the stored layoutId.
        throw new IllegalStateException("No section has layout " + getArguments().getString("layoutId"));
    }
}
