/*
 * Turns list items into a sticky-header list of courses, grouping rows by each item's id and
 * drawing the selected course with a highlighted background. Headers show the item's title, or a
 * select-material prompt when the title is null.
 */
package telsavio.apps.eschoolshelves.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.model.Course;
import telsavio.apps.eschoolshelves.shelvesObject.ListItem;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CoursesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    List<ListItem> courseList;
    Context context;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not affect it.
     */
    public CoursesAdapter(Context context, List<ListItem> data) {
        this.context = context;
        this.courseList = new ArrayList<>();
        if (!data.isEmpty())
            courseList.addAll(data);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same id share one header.
        return courseList.get(position).getId();
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Course getItem(int position) {
        return courseList.get(position).getCourse();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ListViewHolder {
        TextView materialName;
    }

    private static class HeaderHolder {
        TextView headerText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ListViewHolder holder = new ListViewHolder();
        final Course item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_materials, viewGroup, false);
            holder.materialName = (TextView) convertView.findViewById(R.id.material_name);
            convertView.setTag(holder);
        } else
            holder = (ListViewHolder) convertView.getTag();

        holder.materialName.setText(item.getName());

        // Only a selectedCourse of exactly 1 is highlighted. Both branches set a background so a
        // recycled row never keeps the previous row's highlight.
        if (item.getSelectedCourse() == 1)
            holder.materialName.setBackgroundResource(R.drawable.selected_text);
        else
            holder.materialName.setBackgroundResource(R.drawable.not_selected_text);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        HeaderHolder holder;

        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_list_view, viewGroup, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // A null title falls back to the select_material string resource.
        if (courseList.get(position).getTitle() == null)
            holder.headerText.setText(R.string.select_material);
        else
            holder.headerText.setText(courseList.get(position).getTitle());

        return convertView;
    }
}
