/*
 * Adapts a list of Country objects, each holding Campus objects that hold Level objects, to an
 * ExpandableListView whose shape depends on the is_tablet resource. On phones each country is a
 * group and its campuses are its children. On tablets countries and campuses are flattened into
 * one run of groups, each campus group following its country, with the campus's levels as
 * children. countLevelsForCampuses builds SparseArray maps from flat group position to country and
 * campus index, and getGroupType and getGroup read them; the maps are filled only as a side effect
 * of getGroupCount on a tablet, so that call must come before any positional lookup.
 */
package com.welsalor.Limkokwing.Courses;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welsalor.Limkokwing.R;

import java.util.ArrayList;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Group and child type values share ints: TYPE_COUNTRY_GROUP and TYPE_CAMPUSES_CHILD are both
     * 0, TYPE_CAMPUSES_GROUP and TYPE_LEVEL_CHILD both 1.
     */
    private static final int TYPE_COUNTRY_GROUP = 0;
    private static final int TYPE_CAMPUSES_CHILD = 0;
    private static final int TYPE_CAMPUSES_GROUP = 1;

    private static final int TYPE_LEVEL_CHILD = 1;

    /**
     * Read once from a boolean resource in the constructor; it fixes the group count, the group
     * type count and whether campuses appear as groups or as children.
     */
    private boolean isTablet = false;

    public MyExpandableListAdapter(Context pContext, ArrayList<Country> pGroups) {
        this.context = pContext;
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        inflater = LayoutInflater.from(context);
        countriesList = pGroups;
    }

    private class ViewHolder {
        TextView textLabel;
        View bottom_separator;
    }

    private ArrayList<Country> countriesList;

    /**
     * Flat group position to country index, only for positions that hold a country header.
     */
    private SparseArray<Integer> mCountriesPositions = new SparseArray<Integer>();

    /**
     * Flat position of a campus group to that campus's index within its country.
     */
    private SparseArray<Integer> mCampusesPositions = new SparseArray<Integer>();

    /**
     * Flat position of a campus group to the flat position of its country header.
     */
    private SparseArray<Integer> mCountryCampusMap = new SparseArray<Integer>();

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        // On tablets the campus groups are added to the country count, and counting them also
        // fills the position maps.
        return countriesList.size() + (!isTablet ? 0 : countLevelsForCampuses());
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (isTablet) {
            // A position present in mCountriesPositions is a country header; every other tablet
            // position is a campus.
            if (mCountriesPositions.get(groupPosition) != null) {
                return TYPE_COUNTRY_GROUP;

            } else {
                return TYPE_CAMPUSES_GROUP;
            }
        }
        return TYPE_COUNTRY_GROUP;
    }

    @Override
    public int getGroupTypeCount() {
        // Two view types on tablets keep the list from recycling a country header as a campus
        // header or the reverse.
        return isTablet ? 2 : 1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Only tablet campus groups are in mCampusesPositions, so their children are levels; on
        // phones the map is empty and every child is a campus.
        if (mCampusesPositions.get(groupPosition) != null) {
            return TYPE_LEVEL_CHILD;
        } else {
            return TYPE_CAMPUSES_CHILD;
        }
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (TYPE_CAMPUSES_GROUP == getGroupType(groupPosition)) {
            return ((Campus) getGroup(groupPosition)).getLevels().size();
        } else {
            // On tablets a country header has no children because its campuses follow it as
            // groups.
            return isTablet ? 0 : ((Country) getGroup(groupPosition)).getCampuses().size();
        }
    }

    // On tablets campuses are shown as groups after their country; maps flat group positions
    // to country and campus indexes and returns the number of campus groups
    private int countLevelsForCampuses() {
        int size = countriesList.size();
        int count = 0;
        // Example: country 0 with two campuses and country 1 with one. Country 0 sits at 0, its
        // campuses at 1 and 2, both mapped to header 0 with campus indexes 0 and 1; count becomes
        // 2, so country 1 sits at 1 + 2 = 3 and its campus at 4. The return is 3, giving 2 + 3 = 5
        // groups.
        for (int i = 0; i < size; i++) {
            mCountriesPositions.put(i + count, i);
            int childSize = countriesList.get(i).getCampuses().size();
            for (int j = 0; j < childSize; j++) {
                mCountryCampusMap.put(i + count + j + 1, i + count);
                mCampusesPositions.put(i + count + j + 1, j);
            }
            count += childSize;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (isTablet) {
            if (getGroupType(groupPosition) == TYPE_COUNTRY_GROUP) {
                return countriesList.get(mCountriesPositions.get(groupPosition));
            } else {
                // Two hops: the campus position gives its country's header position, which gives
                // the country index; mCampusesPositions then picks the campus. In the example
                // above, position 4 gives header 3, country 1, campus 0.
                int position = mCountryCampusMap.get(groupPosition);
                return countriesList.get(mCountriesPositions.get(position)).getCampuses().get(mCampusesPositions.get(groupPosition));
            }
        } else {
            return countriesList.get(groupPosition);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // TYPE_LEVEL_CHILD shares the value 1 with TYPE_CAMPUSES_GROUP, so this branch is taken
        // for tablet campus groups and returns a Level; otherwise the group is a country and a
        // Campus is returned.
        if (TYPE_LEVEL_CHILD == getGroupType(groupPosition)) {
            return ((Campus) getGroup(groupPosition)).getLevels().get(childPosition);
        } else {
            return ((Country) getGroup(groupPosition)).getCampuses().get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.courses_list_row, null);
            holder = new ViewHolder();
            holder.textLabel = convertView.findViewById(R.id.option);
            holder.bottom_separator = convertView.findViewById(R.id.bottom_separator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Changes for the case where it is TYPE_LEVEL_CHILD
        if (TYPE_LEVEL_CHILD == type) {
            Level child = (Level) getChild(groupPosition, childPosition);
            holder.textLabel.setText(child.getName());
        } else {
            Campus child = (Campus) getChild(groupPosition, childPosition);
            holder.textLabel.setText(child.getName());
        }
        // The separator marks the end of each group's children.
        holder.bottom_separator.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        String label;
        int topMargin, leftMargin, bottomMargin;
        int type = getGroupType(groupPosition);
        View v = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.courses_list_row_header, parent, false);
            holder.textLabel = v.findViewById(R.id.option);
            // Only tablet headers look up the separator; on phones it stays null and the null
            // check below skips it.
            if(isTablet){
                holder.bottom_separator = v.findViewById(R.id.bottom_separator);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Margins are reassigned on every bind, and recycling is per group type, so a reused
        // header gets the margins of its own type.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.textLabel.getLayoutParams();
        Country country;
        Campus campus;
        if (type == TYPE_COUNTRY_GROUP) {
            country = (Country) getGroup(groupPosition);
            label = country.getName();
            holder.textLabel.setText(label);
            holder.textLabel.setTextColor(ContextCompat.getColor(context, R.color.list_item_title_selected));
            topMargin = (int) context.getResources().getDimension(R.dimen.keyline_1_plus_8dp);
            // On tablets the country header has no bottom margin, so its first campus group sits
            // right under it.
            bottomMargin = isTablet ? 0 : (int)context.getResources().getDimension(R.dimen.keyline_1_plus_8dp);
            leftMargin = layoutParams.leftMargin;
            if (holder.bottom_separator != null) {
                // Hidden on the first group and shown on later country headers.
                holder.bottom_separator.setVisibility(groupPosition > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            campus = (Campus) getGroup(groupPosition);
            holder.textLabel.setTextColor(ContextCompat.getColor(context, R.color.material_sub_title_text_color));
            holder.textLabel.setText(campus.getName());
            // Campus headers use the smaller keyline_1 margin above and below and are indented by
            // keyline_1_plus_8dp under their country.
            topMargin = (int)context.getResources().getDimension(R.dimen.keyline_1);
            bottomMargin = topMargin;
            leftMargin = (int)context.getResources().getDimension(R.dimen.keyline_1_plus_8dp);
        }
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.leftMargin = leftMargin;
        holder.textLabel.setLayoutParams(layoutParams);
        return v;
    }
}
