/*
 * Shows shop settings as list rows and writes the user's edits back into the ShopSetItemInfo
 * objects it was given. Each item's type picks a row layout: 1 is a single checkbox, 2 a radio
 * group of two options, 3 two checkboxes inside a group. Values are strings: "0" or "1" for types
 * 1 and 2, and "0", "1", "2" or "1,2" for type 3. A layout passed in from outside is shown or
 * hidden to follow the item whose key is isBook. refresh swaps in a new list and invalidates the
 * list view.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsaria.entitys.ShopSetItemInfo;
import com.evsaria.shopkeeper.R;

import java.util.ArrayList;

public class ShopSetAdapter extends BaseAdapter {
    /**
     * Tag for the Log.i calls, taken from the runtime class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context c;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: the listeners in getView change its items in place, so the
     * caller's list sees each edit.
     */
    private ArrayList<ShopSetItemInfo> shopsets;
    /**
     * Shared by every row; set false while a type 1 box is filled from data and true before its
     * new listener is attached. The listener stores a value only when it is true.
     */
    private boolean isTouch;
    /**
     * View outside the list whose visibility follows the isBook setting.
     */
    private LinearLayout rule;

    public ShopSetAdapter(Context c, ArrayList<ShopSetItemInfo> shopsets, LinearLayout rule) {
        this.c = c;
        this.shopsets = shopsets;
        inflater = LayoutInflater.from(c);
        this.rule = rule;
    }

    /**
     * Uses notifyDataSetInvalidated, so the list treats the old data as no longer valid rather
     * than merely changed.
     */
    public void refresh(ArrayList<ShopSetItemInfo> shopsets) {
        this.shopsets = shopsets;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return shopsets.size();
    }

    @Override
    public ShopSetItemInfo getItem(int position) {
        // An out-of-range position throws from the list.
        return shopsets.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Item types must be 1, 2 or 3; any other type inflates nothing and leaves convertView
        // null.
        return shopsets.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Four slots so types up to 3 fall in the 0 to count-1 range that ListView uses to sort
        // views for recycling.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Because the type is reported per position, ListView only offers a convertView inflated
        // for the same type, so the holder cast below matches.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 1:
                    ViewHolderOne vh_one = new ViewHolderOne();
                    convertView = inflater.inflate(R.layout.item_list_shopset_one, null);
                    vh_one.type = 1;
                    vh_one.title = (TextView) convertView.findViewById(R.id.title);
                    vh_one.details = (TextView) convertView.findViewById(R.id.details);
                    vh_one.choice = (CheckBox) convertView.findViewById(R.id.cb_open);
                    vh = vh_one;
                    break;
                case 2:
                    ViewHolderTwo two = new ViewHolderTwo();
                    convertView = inflater.inflate(R.layout.item_list_shopset_two,
                            null);
                    two.type = 2;
                    two.title = (TextView) convertView.findViewById(R.id.title);
                    two.details = (TextView) convertView.findViewById(R.id.details);
                    two.choice = (RadioGroup) convertView.findViewById(R.id.rg_choose);
                    vh = two;
                    break;
                case 3:
                    ViewHolderThree three = new ViewHolderThree();
                    convertView = inflater.inflate(R.layout.item_list_shopset_three,
                            null);
                    three.type = 3;
                    three.title = (TextView) convertView.findViewById(R.id.title);
                    three.details = (TextView) convertView.findViewById(R.id.details);
                    three.choice = (RadioGroup) convertView.findViewById(R.id.rg_choose);
                    vh = three;
                    break;
            }
            // The holder records its type, so the binding switch works the same for new and
            // recycled rows.
            convertView.setTag(vh);
        } else {
            // A recycled row brings back the typed holder saved at its inflation.
            vh = (ViewHolder) convertView.getTag();
        }
        // Final so the listeners created below capture this row's own item.
        final ShopSetItemInfo info = shopsets.get(position);
        switch (vh.type) {
            case 1:
                ViewHolderOne one = (ViewHolderOne) vh;
                one.title.setText(info.getTitle());
                one.details.setText(info.getDetails());
                // The value must parse as an int, or NumberFormatException is thrown; values other
                // than 0 and 1 leave the box as the recycled row had it.
                int choose = Integer.parseInt(info.getValue());
                // The listener left on a recycled row is dropped before the box is set from data,
                // so it neither writes into its old item nor toggles the rule layout for it.
                one.choice.setOnCheckedChangeListener(null);
                isTouch = false;
                // With no listener attached yet, the isBook rule layout is set directly from the
                // stored value.
                if (choose == 0) {
                    one.choice.setChecked(false);
                    if (info.getKey().equals("isBook")) {
                        rule.setVisibility(View.GONE);
                    }
                } else if (choose == 1) {
                    one.choice.setChecked(true);
                    if (info.getKey().equals("isBook")) {
                        rule.setVisibility(View.VISIBLE);
                    }
                }
                isTouch = true;
                // Attached only after the box matches the data, so it fires for later changes such
                // as a user tap.
                one.choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // isTouch is true once binding ends, so a tap stores "1" when checked and
                        // "0" when unchecked.
                        if (isChecked && isTouch) {
                            info.setValue("1");
                        } else if (!isChecked && isTouch) {
                            info.setValue("0");
                        }

                        // The rule layout follows the box whether or not isTouch is set.
                        if (info.getKey().equals("isBook")) {
                            if (isChecked) {
                                rule.setVisibility(View.VISIBLE);
                            } else {
                                rule.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;
            case 2:
                final ViewHolderTwo two = (ViewHolderTwo) vh;
                two.title.setText(info.getTitle());
                two.details.setText(info.getDetails());

                RadioGroup rg = two.choice;
                // 0 selects the first option and 1 the second; other values leave the group's
                // selection as it was.
                int chooseByone = Integer.parseInt(info.getValue());
                // The group's first two children are cast to RadioButtons and labelled from the
                // item.
                final RadioButton rb_one = (RadioButton) rg.getChildAt(0);
                rb_one.setText(info.getChoiceOne());
                final RadioButton rb_two = (RadioButton) rg.getChildAt(1);
                rb_two.setText(info.getChoiceTwo());
                // A recycled row's listener would store this item's choice into its old item.
                rg.setOnCheckedChangeListener(null);
                if (chooseByone == 0) {
                    rb_one.setChecked(true);
                } else if (chooseByone == 1) {
                    rb_two.setChecked(true);
                }
                // Any checked id other than the first button's is stored as "1", e.g. picking the
                // second button writes "1".
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (rb_one.getId() == checkedId) {
                            info.setValue("0");
                        } else {
                            info.setValue("1");
                        }
                        // Logs the title joined to the stored value.
                        Log.i(TAG, "cb" + info.getTitle() + info.getValue());
                    }
                });

                break;
            case 3:
                ViewHolderThree three = (ViewHolderThree) vh;
                three.title.setText(info.getTitle());
                three.details.setText(info.getDetails());
                // The group holds two CheckBoxes here; a RadioGroup only makes RadioButtons
                // exclusive, so both boxes can be ticked.
                RadioGroup rb_check = three.choice;

                final CheckBox cone = (CheckBox) rb_check.getChildAt(0);
                final CheckBox ctwo = (CheckBox) rb_check.getChildAt(1);
                cone.setText(info.getChoiceOne());
                ctwo.setText(info.getChoiceTwo());

                // "1,2" (both boxes checked) is stored by the listeners below and means 3
                int chooseId = "1,2".equals(info.getValue()) ? 3 : Integer.parseInt(info.getValue());
                // A recycled row's listeners are dropped and its ticks cleared before this item's
                // choice is set.
                cone.setOnCheckedChangeListener(null);
                ctwo.setOnCheckedChangeListener(null);
                cone.setChecked(false);
                ctwo.setChecked(false);
                // 1 ticks the first box, 2 the second, 3 both; 0 or any other number leaves both
                // clear after the reset above.
                if (chooseId == 1) {
                    cone.setChecked(true);
                } else if (chooseId == 2) {
                    ctwo.setChecked(true);
                } else if (chooseId == 3) {
                    cone.setChecked(true);
                    ctwo.setChecked(true);
                }
                // Each listener rebuilds the value from both boxes, so whichever box changes, the
                // stored string is one of "0", "1", "2" or "1,2".
                cone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        boolean twoCheck = ctwo.isChecked();
                        String value = "0";
                        // Example: ticking the first while the second is ticked gives "1,2";
                        // unticking the first afterwards leaves "2".
                        if (isChecked && twoCheck) {
                            value = "1,2";
                        } else if (isChecked && !twoCheck) {
                            value = "1";
                        } else if (!isChecked && twoCheck) {
                            value = "2";
                        }
                        info.setValue(value);
                        Log.i(TAG, "member" + info.getValue());
                    }
                });
                ctwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Same as the first listener with the roles swapped: the second box alone
                        // gives "2", the first alone gives "1".
                        boolean oneCheck = cone.isChecked();
                        String value = "0";
                        if (isChecked && oneCheck) {
                            value = "1,2";
                        } else if (isChecked && !oneCheck) {
                            value = "2";
                        } else if (!isChecked && oneCheck) {
                            value = "1";
                        }
                        info.setValue(value);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Base holder carrying only the row type that getView switches on after a tag lookup.
     */
    public static class ViewHolder {
        int type;
    }

    public static class ViewHolderOne extends ViewHolder {
        TextView title;
        TextView details;
        CheckBox choice;
    }

    /**
     * choice holds two RadioButtons, so only one option can be selected.
     */
    public static class ViewHolderTwo extends ViewHolder {
        TextView title;
        TextView details;
        RadioGroup choice;
    }

    /**
     * choice is a RadioGroup whose two children are CheckBoxes, so both options can be on.
     */
    public static class ViewHolderThree extends ViewHolder {
        TextView title;
        TextView details;
        RadioGroup choice;
    }

}
