/*
 * Shows a tree of items as a flat ListView, one row per visible node, where a node's checked flag
 * serves as its selected or expanded state. allItems holds every node in the order rows appear.
 * computeVisibleItems keeps only the nodes whose ancestors are all checked, and that result
 * becomes displayItems, which backs getCount, getItem and getView. A click caught by
 * DefaultRowRenderer toggles the node through toggleItem, which may uncheck other selected nodes
 * according to the NodeRules for its level and report changes to the OnNodeToggleListener. It then
 * starts a LoadTreeTask that recomputes displayItems off the main thread and refreshes the list.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * A base adapter that provides directly a tree-view of your elements.
 * <p/>
 * You simply need to set the {@link RowRenderer} that will draw each of your elements.
 * And to transform your data into {@link TreeItem}, in {@link #setItems}
 */
public class MultiLevelAdapter extends BaseAdapter {

    /**
     * displayItems is the subset currently shown as rows and is derived from it by
     * computeVisibleItems.
     */
    private List<TreeItem> allItems;
    /**
     * Only ever replaced whole, by setItems or setDisplayItems, never edited in place; getCount,
     * getItem and getView all index into it, so adapter positions are positions among visible
     * rows.
     */
    private List<TreeItem> displayItems;
    /**
     * Created lazily; toggleItem adds a node only when the node's level is selectable and a toggle
     * listener is set, and the collapse rules scan this list for nodes to uncheck.
     */
    private List<TreeItem> selectedItems;

    /**
     * Optional; when it is null, toggleItem still flips the checked flag but neither adds the node
     * to the selection nor reports the change.
     */
    private OnNodeToggleListener toggleListener;

    @Override
    public Object getItem(int position) {
        return getVisibleItem(position);
    }

    /**
     * Set the tree items and compute which of them are displayed.
     *
     * @param items All items in the whole tree
     */
    public void setItems(List<TreeItem> items) {
        // The list is kept by reference and must already be in row order, because
        // computeVisibleItems keeps that order.
        this.allItems = items;
        // Computed synchronously here, unlike after a click; this method does not call
        // notifyDataSetChanged.
        displayItems = computeVisibleItems();
    }

    public void setOnNodeToggleListener(OnNodeToggleListener listener) {
        toggleListener = listener;
    }

    /**
     * Interface used to render the rows of the {@link ListView}.
     */
    public interface RowRenderer {
        public View render(TreeItem element);
    }

    /**
     * Default {@link RowRenderer}, inflating a multi-level row for each item.
     */
    public class DefaultRowRenderer implements RowRenderer {
        private final LayoutInflater inflater;
        private Context context;
        private ListView listView;

        /**
         * Attaching installs this renderer's click handler on the list view, replacing any
         * OnItemClickListener the list had.
         */
        public DefaultRowRenderer(Context context, final ListView listView) {
            this.context = context;
            attachListView(listView);
            inflater = LayoutInflater.from(context);
        }

        public void attachListView(ListView listView) {
            this.listView = listView;

            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int adapterPosition, long id) {
                    // The adapter is read from the list at click time because ListView wraps it in
                    // a HeaderViewListAdapter when headers exist, and click positions then count
                    // the headers.
                    ListAdapter adapter = DefaultRowRenderer.this.listView.getAdapter();
                    int position;
                    MultiLevelAdapter treeViewAdapter;

                    if (adapter instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) adapter;
                        treeViewAdapter = (MultiLevelAdapter) wrapper.getWrappedAdapter();
                        // With two headers, positions 0 and 1 are ignored and adapter position 5
                        // maps to visible row 3.
                        if (adapterPosition < wrapper.getHeadersCount()) {
                            // Clicked an header, ignore the click
                            return;
                        }

                        // Have to remove the header count from the position
                        position = adapterPosition - wrapper.getHeadersCount();
                    } else {
                        treeViewAdapter = (MultiLevelAdapter) adapter;
                        position = adapterPosition;
                    }

                    // The toggle must come first, because the loader recomputes visible rows from
                    // the checked flags; the list redraws only when that background task finishes.
                    treeViewAdapter.toggleItem(position);
                    treeViewAdapter.getLoader().launch();
                }
            });
        }

        /**
         * Builds a fresh row from the item's NodeRules for its level; with no rules the texts are
         * empty and the row is treated as neither read-only, selectable nor a description.
         */
        public View render(TreeItem item) {
            NodeRules rules = item.getRules();

            String displayValue = rules == null ? "" : rules.getDisplayText(item.getLevel());
            String subValue = rules == null ? "" : rules.getSubText(item.getLevel());
            boolean readOnly = rules != null && rules.isReadOnly(item.getLevel());
            boolean selectable = rules != null && rules.isSelectable(item.getLevel());
            boolean description = rules != null && rules.isDescription(item.getLevel());

            // A new row is inflated on every call with no parent, so no row view is reused.
            View v = inflater.inflate(R.layout.multi_level_row, null);
            TextView descriptionText = (TextView) v.findViewById(R.id.multi_level_row_description_text);
            TextView displayText = (TextView) v.findViewById(R.id.multi_level_row_display_text);
            CurrencyTextView subText = (CurrencyTextView) v.findViewById(R.id.multi_level_row_sub_text);
            TextView toggleText = (TextView) v.findViewById(R.id.multi_level_row_toggle_text);
            TextView selectStylistTxt = (TextView)v.findViewById(R.id.select_stylist_txt);

            displayText.setText(displayValue);
            if (description)
                descriptionText.setText(displayValue);
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Level 1 is 14sp at black_color_87op, level 2 is 12sp at black_color_54op, and every
            // other level is 10sp at black_color_54op; a checked, editable item overrides the
            // colour further down.
            if (item.getLevel() == 1) {
                displayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                displayText.setTextColor(context.getResources().getColor(R.color.black_color_87op));
            } else if (item.getLevel() == 2) {
                displayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                displayText.setTextColor(context.getResources().getColor(R.color.black_color_54op));
            } else {
                displayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                displayText.setTextColor(context.getResources().getColor(R.color.black_color_54op));
            }
            // Empty sub text, or "select stylist" in any letter case, goes to the plain text view;
            // anything else goes to the CurrencyTextView.
            if(subValue.equalsIgnoreCase("select stylist") || subValue.length() == 0){
                selectStylistTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                selectStylistTxt.setText(subValue);
                selectStylistTxt.setVisibility(View.VISIBLE);
                subText.setVisibility(View.GONE);
            }else{
                subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Everything from the first period onward is dropped, so "499.50" shows as "499"
                // and "1.2.3" as "1".
                int period = subValue.indexOf(".");
                if(period >= 0){
                    subValue = subValue.substring(0, period);
                }
                subText.setText(subValue);
                subText.setVisibility(View.VISIBLE);
                selectStylistTxt.setVisibility(View.GONE);
            }
            toggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            toggleText.setTypeface(ZiffiApplication.getFontAwesome(), Typeface.NORMAL);

            // Read-only items always draw in the normal state, even when checked.
            if (item.isChecked() && !readOnly) {
                displayText.setTextColor(item.getCheckedTextColor());
                subText.setTextColor(item.getCheckedTextColor());
                toggleText.setTextColor(item.getCheckedToggleColor());

                // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    v.setBackgroundDrawable(item.getSelectedBackground());
                else
                    v.setBackground(item.getSelectedBackground());

                // Selectable levels show fa_check_square_o when checked and other levels
                // fa_chevron_up; the unchecked branch uses fa_square_o and fa_chevron_down.
                if (selectable)
                    toggleText.setText(context.getResources().getString(R.string.fa_check_square_o));
                else
                    toggleText.setText(context.getResources().getString(R.string.fa_chevron_up));

            } else {
                displayText.setTextColor(item.getNormalTextColor());
                subText.setTextColor(item.getNormalTextColor());
                toggleText.setTextColor(item.getNormalToggleColor());

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    v.setBackgroundDrawable(item.getNormalBackground());
                } else {
                    v.setBackground(item.getNormalBackground());
                }

                if (selectable)
                    toggleText.setText(context.getResources().getString(R.string.fa_square_o));
                else
                    toggleText.setText(context.getResources().getString(R.string.fa_chevron_down));
            }

            if (!readOnly) {
                toggleText.setVisibility(View.VISIBLE);
            } else {
                toggleText.setVisibility(View.GONE);
            }
            // A description row, or any level 3 row, shows descriptionText in place of
            // displayText.
            if (description) {
                descriptionText.setVisibility(View.VISIBLE);
                displayText.setVisibility(View.GONE);
            } else if(item.getLevel() != 3){
                descriptionText.setVisibility(View.GONE);
                displayText.setVisibility(View.VISIBLE);
            } else{
                descriptionText.setVisibility(View.VISIBLE);
                displayText.setVisibility(View.GONE);
            }

            return v;
        }
    }

    public interface OnNodeToggleListener {
        void onNodeChanged(TreeItem element, boolean isSelected);
    }

    /**
     * A node is visible when it has no parent or every ancestor up to the root is checked; the
     * walk stops at the first unchecked ancestor without adding the node. For a root A with child
     * B and grandchild C, checking only A shows A and B, and checking A and B shows all three.
     * allItems must be set before this runs.
     */
    public List<TreeItem> computeVisibleItems() {
        List<TreeItem> visible = new ArrayList<TreeItem>();

        for (TreeItem element : allItems) {
            TreeItem current = element.getParent();
            if (current == null) {
                visible.add(element);
                continue;
            }

            while (current.isChecked()) {
                current = current.getParent();

                if (current == null) {
                    visible.add(element);
                    break;
                }
            }
        }

        return visible;
    }

    public void setDisplayItems(List<TreeItem> items) {
        this.displayItems = items;
    }

    /**
     * The position indexes displayItems, so it must count visible rows only, without headers. When
     * the item's level collapses siblings or same-level nodes, every other selected node that
     * shares its parent or level is unchecked, removed from the selection and reported as false
     * before the item itself flips.
     */
    public void toggleItem(int position) {
        TreeItem item = displayItems.get(position);
        NodeRules rules = item.getRules();

        boolean collapseSiblings = rules != null && rules.collapseSiblings(item.getLevel());
        boolean collapseSameLevelElements = rules != null && rules.collapseSameLevelElements(item.getLevel());
        boolean notifyParent = rules != null && rules.isSelectable(item.getLevel());

        if (collapseSiblings || collapseSameLevelElements) {
            TreeItem parent = item.getParent();

            if (selectedItems != null) {
                // Iterate over a copy, since matching items are removed from the selection
                for (TreeItem selected : new ArrayList<TreeItem>(selectedItems)) {
                    if (selected.equals(item))
                        continue;

                    // && binds tighter than ||, so this reads (same-level rule and same level) or
                    // (sibling rule and same parent); parents are compared by identity.
                    if (collapseSameLevelElements && selected.getLevel() == item.getLevel()
                            || collapseSiblings && selected.getParent() == parent) {
                        removeSelected(selected);
                        selected.setChecked(false);
                        if (toggleListener != null)
                            toggleListener.onNodeChanged(selected, false);
                    }
                }
            }
        }

        item.toggle();
        // Only selectable levels join the selection, and only while a listener is set; expanding
        // or collapsing a non-selectable node is not reported.
        if (notifyParent && toggleListener != null) {
            if (item.isChecked()) {
                addSelected(item);
            } else {
                removeSelected(item);
            }

            toggleListener.onNodeChanged(item, item.isChecked());
        }
    }

    /**
     * Each call returns a new loader, and each launch starts its own task.
     */
    public TreeLoader getLoader() {
        return new TreeLoader();
    }

    /**
     * Returns the live list, so a caller's changes alter the adapter's own selection.
     */
    public List<TreeItem> getSelectedItems() {
        if (selectedItems == null)
            selectedItems = new ArrayList<TreeItem>(1);
        return selectedItems;
    }

    private void addSelected(TreeItem selected) {
        if (selectedItems == null)
            selectedItems = new ArrayList<TreeItem>(1);
        selectedItems.add(selected);
    }

    private void removeSelected(TreeItem selected) {
        // Removes one occurrence, matched by equals; a node that is not selected is ignored.
        if (selectedItems != null)
            selectedItems.remove(selected);
    }

    @Override
    public int getCount() {
        // Counts visible rows only; setItems must run first, because displayItems is null until
        // then.
        return displayItems.size();
    }

    public TreeItem getVisibleItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getVisibleItem(position).getId();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows at levels the rules mark read-only are disabled, so ListView reports no clicks for
        // them.
        return !getVisibleItem(position).getRules().isReadOnly(getVisibleItem(position).getLevel());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; the item's renderer builds a new row each time the list asks for
        // one.
        return getVisibleItem(position).getView2();
    }

    /**
     * Represents an item in a tree, which can be hierarchically attached to a parent.
     * An item is created via {@link SimpleTreeItem}.
     */
    public interface TreeItem {
        public NodeRules getRules();

        long getId();

        void setChecked(boolean checked);

        /**
         * computeVisibleItems reads this flag on ancestors to decide which children show, and
         * render uses it for the checked styling.
         */
        boolean isChecked();

        void toggle();

        int getLevel();

        TreeItem getParent();

        View getView2();

        Drawable getNormalBackground();

        Drawable getSelectedBackground();

        int getNormalTextColor();

        int getCheckedTextColor();

        int getNormalToggleColor();

        int getCheckedToggleColor();
    }

    /**
     * Holds rendering settings and a parent link fixed at construction; afterwards only the
     * checked flag changes, and it starts false.
     */
    public class SimpleTreeItem implements TreeItem {

        private NodeRules rules;
        private long id;
        private boolean checked;
        private TreeItem parent;
        private transient RowRenderer renderer;
        private int level;
        private Drawable normalBackground;
        private Drawable selectedBackground;
        private int normalTextColor;
        private int checkedTextColor;
        private int normalToggleColor;
        private int checkedToggleColor;

         public SimpleTreeItem(NodeRules rules,
                               TreeItem parent, RowRenderer renderer,
                               int level, Drawable normalBackground,
                               Drawable selectedBackground,
                               int normalTextColor, int checkedTextColor,
                               int normalToggleColor, int checkedToggleColor) {
            this.rules = rules;
            this.parent = parent;
            this.renderer = renderer;
            this.level = level;
            this.normalBackground = normalBackground;
            this.selectedBackground = selectedBackground;
            this.normalTextColor = normalTextColor;
            this.checkedTextColor = checkedTextColor;
            this.normalToggleColor = normalToggleColor;
            this.checkedToggleColor = checkedToggleColor;
        }

        @Override
        public NodeRules getRules() {
            return rules;
        }

        @Override
        public long getId() {
            return this.id;
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public void toggle() {
            this.checked = !checked;
        }

        @Override
        public int getLevel() {
            return this.level;
        }

        @Override
        public TreeItem getParent() {
            return this.parent;
        }

        @Override
        public View getView2() {
            // Delegates to the renderer given at construction, which inflates a new view on each
            // call.
            return this.renderer.render(this);
        }

        @Override
        public Drawable getNormalBackground() {
            return normalBackground;
        }

        @Override
        public Drawable getSelectedBackground() {
            return selectedBackground;
        }

        @Override
        public int getNormalTextColor() {
            return normalTextColor;
        }

        @Override
        public int getCheckedTextColor() {
            return checkedTextColor;
        }

        @Override
        public int getNormalToggleColor() {
            return normalToggleColor;
        }

        @Override
        public int getCheckedToggleColor() {
            return checkedToggleColor;
        }
    }

    /**
     * Interface used to add rules to specific levels of the tree hierarchy.
     */
    public static interface NodeRules {
        /**
         * Every method takes the node's level, so all nodes at one depth share the same rules.
         */
        boolean isReadOnly(int level);

        boolean isSelectable(int level);

        boolean isDescription(int level);

        boolean collapseSiblings(int level);

        boolean collapseSameLevelElements(int level);

        String getDisplayText(int level);
        String getSubText(int level);
    }

    public class TreeLoader {

        /**
         * An AsyncTask instance can be executed only once, so each launch creates a new task.
         */
        public void launch() {
            LoadTreeTask loadTask = new LoadTreeTask();
            loadTask.execute();
        }
    }

    /**
     * Recomputes the visible rows on AsyncTask's background thread, then swaps them in and
     * notifies the list on the main thread.
     */
    public class LoadTreeTask extends AsyncTask<Void, Void, ArrayList<TreeItem>> {

        @Override
        protected ArrayList<TreeItem> doInBackground(Void... params) {
            return loadItems(params);
        }

        @Override
        protected void onPostExecute(ArrayList<TreeItem> treeItems) {
            onItemsLoaded(treeItems);
        }

        protected ArrayList<TreeItem> loadItems(Void... params) {
            // The cast holds because computeVisibleItems always builds an ArrayList.
            return (ArrayList<TreeItem>) MultiLevelAdapter.this.computeVisibleItems();
        }

        protected void onItemsLoaded(ArrayList<TreeItem> items) {
            // The rows are assigned before notifyDataSetChanged so that the list re-reads counts
            // and views from the new rows.
            MultiLevelAdapter.this.setDisplayItems(items);
            MultiLevelAdapter.this.notifyDataSetChanged();
        }
    }
}
