/*
 * Handles a click on a category entry of the compose FeatureSelectView. It selects and smoothly
 * scrolls to the clicked category, then jumps the subcontent list to the first entry with the same
 * name.
 */
package callbacks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qb.camera.module.camera.adapter.CategoryAdapter;
import com.qb.camera.module.compose.ui.FeatureSelectView;
import com.qb.camera.widget.CenterLayoutManager;
import model.ContentItem;
import model.SubcontentItem;

import java.util.ArrayList;
import java.util.Objects;

public final class SubcontentClickListener implements OnItemClickListener {

    public final CategoryAdapter categoryAdapter;
    public final CenterLayoutManager categoryLayoutManager;
    public final FeatureSelectView featureView;
    /**
     * Holds ContentItem entries, indexed by click position.
     */
    public final ArrayList dataList;
    public final String parentTitle;
    /**
     * Searched by name for the scroll target.
     */
    public final ArrayList subcontentList;

    public SubcontentClickListener(CategoryAdapter categoryAdapter, CenterLayoutManager centerLayoutManager, FeatureSelectView featureSelectView, ArrayList dataList, ArrayList subcontentList) {
        this.categoryAdapter = categoryAdapter;
        this.categoryLayoutManager = centerLayoutManager;
        this.featureView = featureSelectView;
        this.dataList = dataList;
        this.parentTitle = "";
        this.subcontentList = subcontentList;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Selection and scrolling happen before the lookup, so an invalid position still moves the
        // highlight before get throws.
        categoryAdapter.setSelectedPosition(position);
        categoryLayoutManager.smoothScrollToPosition(featureView.categoryRecyclerView, new RecyclerView.State(), position);
        // The position must be valid in dataList, or get throws IndexOutOfBoundsException.
        ContentItem contentItem = (ContentItem) dataList.get(position);
        // Scroll the subcontent list to the first entry with the clicked name
        int size = subcontentList.size();
        for (int i3 = 0; i3 < size; i3++) {
            // Objects.equals lets a null name match another null name; only the first match is
            // used.
            if (Objects.equals(((SubcontentItem) subcontentList.get(i3)).getName(), contentItem.getName())) {
                // If this manager is null or no name matches, the click only changes the category
                // selection; offset 0 puts the match at the start of the list.
                LinearLayoutManager linearLayoutManager = featureView.subcontentLayoutManager;
                if (linearLayoutManager != null) {
                    linearLayoutManager.scrollToPositionWithOffset(i3, 0);
                    return;
                }
                return;
            }
        }
    }
}
