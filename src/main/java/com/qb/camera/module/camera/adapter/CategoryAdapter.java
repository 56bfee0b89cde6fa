/*
 * Binds a list of any items to checked text rows. A caller-supplied function turns each item into
 * its title, and selectedPosition decides which single row is checked. setSelectedPosition redraws
 * every row, so the old check mark is cleared as well.
 */
package com.qb.camera.module.camera.adapter;

import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tuopu.axxja.R;

import java.util.List;
import java.util.function.Function;

/** A strip of titles in which the selected one is checked. */
public class CategoryAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private final Function<Object, String> title;
    /**
     * Starts at 0, so the first row is checked until another is chosen; an index outside the data,
     * such as -1, checks no row.
     */
    private int selectedPosition;

    public CategoryAdapter(List<?> data, Function<Object, String> title) {
        // Unchecked cast: the title function must accept the element type the list really holds,
        // or convert throws ClassCastException.
        super(R.layout.layout_home_category_item, (List<Object>) data);
        this.title = title;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        CheckedTextView view = holder.getView(R.id.tvTitle);
        view.setChecked(getItemPosition(item) == selectedPosition);
        view.setText(title.apply(item));
    }
}
