/*
 * Builds the compose feature picker in code from the compose_features string array. Each entry
 * becomes one subcontent. A new category is added only when an entry's category differs from the
 * one before it. addList stacks two horizontal lists: the categories on a centring layout manager,
 * with the subcontents below them, both drawn by CategoryAdapter. Category taps go to a
 * SubcontentClickListener and subcontent taps to a CategoryClickListener, each given both lists
 * and the category adapter and layout manager. setContentSelection checks a subcontent from
 * outside.
 */
package com.qb.camera.module.compose.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CategoryClickListener;
import callbacks.SubcontentClickListener;
import com.qb.camera.module.camera.adapter.CategoryAdapter;
import com.qb.camera.widget.CenterLayoutManager;
import com.tuopu.axxja.R;
import model.ContentItem;
import model.SubcontentItem;

import java.util.ArrayList;

/** The compose features: a strip of categories above the list of their subcontents. */
public class FeatureSelectView extends ConstraintLayout {

    public interface SelectionListener {
        void onContentSelected(int position);

        void onClickIntercepted();
    }

    /** While set, a tap on a subcontent only reports onClickIntercepted. */
    public boolean interceptClick;
    /**
     * Null until the host screen assigns it.
     */
    public SelectionListener selectionListener;
    public final RecyclerView categoryRecyclerView;
    /** The category strip: its first child's width centres the selected category. */
    public final ViewGroup listContainer;
    public final CategoryAdapter subcontentAdapter;
    public final LinearLayoutManager subcontentLayoutManager;

    public FeatureSelectView(Context context) {
        this(context, null);
    }

    public FeatureSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Entries are "category|title"; a run of equal names makes one category
        ArrayList<ContentItem> dataList = new ArrayList<>();
        ArrayList<SubcontentItem> subcontentList = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.compose_features)) {
            // split takes a regular expression, so the bar is escaped; every entry must contain a
            // bar, since parts[1] is read.
            String[] parts = entry.split("\\|");
            subcontentList.add(new SubcontentItem(parts[0], parts[1]));
            // Compares only with the last category added, which keeps the categories in entry
            // order.
            if (dataList.isEmpty() || !dataList.get(dataList.size() - 1).getName().equals(parts[0])) {
                dataList.add(new ContentItem(parts[0]));
            }
        }
        CenterLayoutManager categoryLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        CategoryAdapter categoryAdapter = new CategoryAdapter(dataList, item -> ((ContentItem) item).getName());
        // NO_ID pins the category strip to the top of this view.
        categoryRecyclerView = addList(this, categoryLayoutManager, categoryAdapter, View.NO_ID);
        // The same RecyclerView as categoryRecyclerView, under a second name.
        listContainer = categoryRecyclerView;
        subcontentLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        subcontentAdapter = new CategoryAdapter(subcontentList, item -> ((SubcontentItem) item).getTitle());
        // Passing the category list's generated id places the subcontents directly below it. That
        // id exists because addList set it before adding the list.
        addList(this, subcontentLayoutManager, subcontentAdapter, categoryRecyclerView.getId());
        // Both listeners receive both lists and the category adapter and layout manager, so either
        // can move the category strip when the other list changes.
        categoryAdapter.setOnItemClickListener(new SubcontentClickListener(categoryAdapter, categoryLayoutManager, this, dataList, subcontentList));
        subcontentAdapter.setOnItemClickListener(new CategoryClickListener(this, subcontentList, dataList, categoryAdapter, categoryLayoutManager));
    }

    public void setContentSelection(int position) {
        // Only moves the check mark; the subcontent list is not scrolled here.
        subcontentAdapter.setSelectedPosition(position);
    }

    /** Adds a full-width list to parent, below the view above (or at the top for NO_ID). */
    public static RecyclerView addList(ConstraintLayout parent, LinearLayoutManager layoutManager,
                                       RecyclerView.Adapter<?> adapter, int above) {
        RecyclerView list = new RecyclerView(parent.getContext());
        // generateViewId gives a unique id, so a later list can be constrained below this one.
        list.setId(View.generateViewId());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A list is constrained either to the parent's top or to the bottom of the view above; no
        // other vertical anchor is set.
        if (above == View.NO_ID) {
            params.topToTop = LayoutParams.PARENT_ID;
        } else {
            params.topToBottom = above;
        }
        parent.addView(list, params);
        return list;
    }
}
