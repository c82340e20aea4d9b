/*
 * Base adapter for two-level lists. It owns the group and child lists and answers counts and items
 * from them. For each row it reuses or inflates a layout, wraps it in a ViewHolder, and passes it
 * with the item to the subclass's abstract fill method. The getters return the adapter's own
 * lists, so changing them changes what it shows. ViewHolder caches findViewById results per row,
 * so a recycled row looks each id up only once.
 */
package sam.android.utils.viewhelper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list adapter over groupData and childrenData, where childrenData.get(i) holds the
 * children of groupData.get(i). Subclasses only fill the rows.
 */
public abstract class CommonExpandableListAdapter<C, G> extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final int childLayout;
    private final int groupLayout;
    /**
     * These lists are final and returned by reference, so callers fill them rather than replace
     * them.
     */
    private final List<G> groupData = new ArrayList<>();
    private final List<List<C>> childrenData = new ArrayList<>();

    public CommonExpandableListAdapter(Context context, int childLayout, int groupLayout) {
        this.inflater = LayoutInflater.from(context);
        this.childLayout = childLayout;
        this.groupLayout = groupLayout;
    }

    public List<G> getGroupData() {
        return groupData;
    }

    public List<List<C>> getChildrenData() {
        return childrenData;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without a child list, or with a null one, counts as having no children; for
        // example, three groups and two child lists give group 2 zero children.
        return groupPosition < childrenData.size() && childrenData.get(groupPosition) != null ? childrenData.get(groupPosition).size() : 0;
    }

    @Override
    public G getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return childrenData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so every group's first child has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView's holder when it has one, so fill methods must set every view they
        // touch.
        ViewHolder holder = ViewHolder.of(convertView, inflater, groupLayout, parent);
        getGroupView(holder, groupPosition, isExpanded, getGroup(groupPosition));
        return holder.convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.of(convertView, inflater, childLayout, parent);
        getChildView(holder, groupPosition, childPosition, isLastChild, getChild(groupPosition, childPosition));
        return holder.convertView;
    }

    protected abstract void getGroupView(ViewHolder holder, int groupPosition, boolean isExpanded, G group);

    protected abstract void getChildView(ViewHolder holder, int groupPosition, int childPosition, boolean isLastChild, C child);

    /**
     * A row's view with its looked-up children cached; kept in the row's tag.
     */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        private ViewHolder(View convertView) {
            this.convertView = convertView;
            // Storing itself in the tag is how of() recognises a reusable row.
            convertView.setTag(this);
        }

        static ViewHolder of(View convertView, LayoutInflater inflater, int layout, ViewGroup parent) {
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                return (ViewHolder) convertView.getTag();
            }
            // Inflated without attaching; the list attaches the row itself.
            return new ViewHolder(inflater.inflate(layout, parent, false));
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // A missing id is looked up again on the next call, because a stored null reads
                // back as absent.
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
