/*
 * Handles item clicks for two category pickers through one class, with the chosen constructor
 * fixing the variant. Variant 0, for the compose FeatureSelectView, reacts to a click in the
 * subcontent list. It highlights and centres the category with the same name, marks the clicked
 * entry and notifies the view's selection listener, or reports an intercepted click instead.
 * Variant 1, for the widget FeatureSelectView, reacts to a category click. It selects and scrolls
 * to that category and jumps the content list to the first entry whose parent code matches it.
 */
package callbacks;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qb.camera.module.camera.adapter.CategoryAdapter;
import com.qb.camera.module.compose.ui.FeatureSelectView;
import com.qb.camera.widget.CenterLayoutManager;
import model.CategoryItem;
import model.ContentItem;
import model.SubcontentItem;
import screen.DisplayUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class CategoryClickListener implements OnItemClickListener {

    /**
     * Set only by the constructor to 0 or 1; onItemClick branches on it, and its default branch
     * handles 1.
     */
    public final int variant;
    public final CategoryAdapter categoryAdapter;
    public final CenterLayoutManager categoryLayoutManager;
    /**
     * Typed as ConstraintLayout so it can hold either FeatureSelectView; each branch casts it
     * back, so it must match the variant.
     */
    public final ConstraintLayout featureView;
    /**
     * Variant 0 reads SubcontentItem entries from it by click position, and variant 1 reads
     * CategoryItem entries.
     */
    public final ArrayList sourceList;
    public final String parentTitle;
    /**
     * Variant 0 searches the ContentItem entries here for a matching name, and variant 1 searches
     * the CategoryItem entries for a matching parent code.
     */
    public final ArrayList targetList;

    public CategoryClickListener(CategoryAdapter categoryAdapter, CenterLayoutManager centerLayoutManager, com.qb.camera.widget.FeatureSelectView featureSelectView, ArrayList sourceList, String parentTitle, ArrayList targetList) {
        this.variant = 1;
        this.categoryAdapter = categoryAdapter;
        this.categoryLayoutManager = centerLayoutManager;
        this.featureView = featureSelectView;
        this.sourceList = sourceList;
        this.parentTitle = parentTitle;
        this.targetList = targetList;
    }

    public CategoryClickListener(FeatureSelectView featureSelectView, ArrayList sourceList, ArrayList targetList, CategoryAdapter categoryAdapter, CenterLayoutManager centerLayoutManager) {
        this.variant = 0;
        this.featureView = featureSelectView;
        this.sourceList = sourceList;
        this.targetList = targetList;
        this.categoryAdapter = categoryAdapter;
        this.categoryLayoutManager = centerLayoutManager;
        this.parentTitle = "";
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (this.variant) {
            case 0:
                FeatureSelectView featureView = (FeatureSelectView) this.featureView;
                ArrayList subcontentList = this.sourceList;
                ArrayList dataList = this.targetList;
                // While interceptClick is set, the click changes nothing and only
                // onClickIntercepted is sent, if a listener exists.
                if (!featureView.interceptClick) {
                    // The position must be valid in sourceList, or get throws
                    // IndexOutOfBoundsException.
                    SubcontentItem item = (SubcontentItem) subcontentList.get(position);
                    Log.i("alexw", "ContentAdapter onItemClick " + position + " " + item.getName());
                    // Select the matching category and center it on screen
                    int size = dataList.size();
                    for (int i3 = 0; i3 < size; i3++) {
                        // Objects.equals lets a null name match another null name; only the first
                        // match is selected.
                        if (Objects.equals(item.getName(), ((ContentItem) dataList.get(i3)).getName())) {
                            // The first child's width serves as the item width, and the offset
                            // centres the item: a 1080-pixel screen and a 200-pixel child give an
                            // offset of 440.
                            View centerView = featureView.listContainer.getChildAt(0);
                            categoryAdapter.setSelectedPosition(i3);
                            categoryLayoutManager.scrollToPositionWithOffset(i3, DisplayUtils.getScreenWidth() / 2 - centerView.getWidth() / 2);
                            break;
                        }
                    }
                    // The content selection and the listener both get the clicked position, even
                    // when no category matched.
                    featureView.setContentSelection(position);
                    FeatureSelectView.SelectionListener selectionListener = featureView.selectionListener;
                    if (selectionListener != null) {
                        selectionListener.onContentSelected(position);
                        return;
                    }
                    return;
                }
                FeatureSelectView.SelectionListener selectionListener2 = featureView.selectionListener;
                if (selectionListener2 != null) {
                    selectionListener2.onClickIntercepted();
                    return;
                }
                return;
            default:
                com.qb.camera.widget.FeatureSelectView featureView2 = (com.qb.camera.widget.FeatureSelectView) this.featureView;
                ArrayList dataList2 = this.sourceList;
                ArrayList contentList = this.targetList;
                // The position must be valid in sourceList, or get below throws
                // IndexOutOfBoundsException after the selection has already changed.
                categoryAdapter.setSelectedPosition(position);
                categoryLayoutManager.smoothScrollToPosition(featureView2.categoryRecyclerView, new RecyclerView.State(), position);
                CategoryItem parentItem = (CategoryItem) dataList2.get(position);
                // Scroll the content list to the first entry of the clicked category
                int size2 = contentList.size();
                for (int i5 = 0; i5 < size2; i5++) {
                    // If no entry matches or contentLayoutManager is null, the content list does
                    // not scroll; offset 0 puts the match at the top.
                    if (Objects.equals(((CategoryItem) contentList.get(i5)).getParentCode(), parentItem.getCode())) {
                        LinearLayoutManager linearLayoutManager = featureView2.contentLayoutManager;
                        if (linearLayoutManager != null) {
                            linearLayoutManager.scrollToPositionWithOffset(i5, 0);
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }
}
