/*
 * Builds the edit feature picker from two string arrays. widget_categories gives categories with a
 * code and a title; widget_contents gives contents tagged with their parent category's code. It
 * reuses the compose picker's addList to stack a centring category strip above a horizontal
 * content list, both drawn by CategoryAdapter by title.
 */
package com.qb.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CategoryClickListener;
import com.qb.camera.module.camera.adapter.CategoryAdapter;
import com.tuopu.axxja.R;
import model.CategoryItem;

import java.util.ArrayList;

import static com.qb.camera.module.compose.ui.FeatureSelectView.addList;

/** The edit features: a strip of categories above their contents, which it scrolls to. */
public class FeatureSelectView extends ConstraintLayout {

    public final RecyclerView categoryRecyclerView;
    public final LinearLayoutManager contentLayoutManager;

    public FeatureSelectView(Context context) {
        this(context, null);
    }

    public FeatureSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Categories are "code|title", contents "parent code|title"
        ArrayList<CategoryItem> dataList = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.widget_categories)) {
            String[] parts = entry.split("\\|");
            // CategoryItem takes the title first, then the category's own code or a content's
            // parent code, with the other slot null; "c1|Light" gives title Light and code c1.
            dataList.add(new CategoryItem(parts[1], parts[0], null));
        }
        ArrayList<CategoryItem> contentList = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.widget_contents)) {
            String[] parts = entry.split("\\|");
            // Example: "c1|Warm" gives a content titled Warm whose parent code is c1.
            contentList.add(new CategoryItem(parts[1], null, parts[0]));
        }
        CenterLayoutManager categoryLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        CategoryAdapter categoryAdapter = new CategoryAdapter(dataList, item -> ((CategoryItem) item).getTitle());
        categoryRecyclerView = addList(this, categoryLayoutManager, categoryAdapter, View.NO_ID);
        contentLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        addList(this, contentLayoutManager, new CategoryAdapter(contentList, item -> ((CategoryItem) item).getTitle()),
                categoryRecyclerView.getId());
        // Only the category strip gets a click listener; it receives this view, both lists and an
        // empty string, and taps on contents are not handled here.
        categoryAdapter.setOnItemClickListener(new CategoryClickListener(categoryAdapter, categoryLayoutManager, this, dataList, "", contentList));
    }
}
