/*
 * Bottom dialog with two linked wheels. setPicker supplies the first-level labels and one
 * second-level list per label; choosing on the left wheel swaps the right wheel's adapter to the
 * matching list. The submit button closes the dialog and reports both wheels' current indices, and
 * Builder gathers the title, colors, text size and listener before the constructor builds the
 * dialog.
 */
package com.app.partybuilding.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.utils.WheelAdapter;
import com.app.partybuilding.utils.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级选择器：底部弹框，左轮选一级，右轮显示所选一级下的二级条目
 */
public class OptionsPickerView {
    private Dialog mDialog;
    private WheelView mWheel1, mWheel2;
    /**
     * Second-level lists indexed by first-level position; null until setPicker runs, so setPicker
     * must come before the left wheel can change selection.
     */
    private ArrayList<ArrayList<String>> mOptions2;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;
        private String title;
        /**
         * Defaults are light gray dividers, black centre text and size 16, applied to both wheels.
         */
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 16;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(final Builder builder) {
        View view = View.inflate(builder.context, R.layout.pickerview_options, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(builder.title);
        mWheel1 = (WheelView) view.findViewById(R.id.options1);
        mWheel2 = (WheelView) view.findViewById(R.id.options2);
        for (WheelView wheel : new WheelView[]{mWheel1, mWheel2}) {
            wheel.setDividerColor(builder.dividerColor);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setTextSize(builder.contentTextSize);
        }
        mWheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Example: with left items [A, B] and right lists [[a1, a2], [b1]], selecting B at
                // index 1 gives the right wheel [b1]; a right list missing for an index throws
                // IndexOutOfBoundsException.
                mWheel2.setAdapter(new ArrayWheelAdapter(mOptions2.get(index)));
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back; the third index is always 0 since there is no
                // third wheel.
                mDialog.dismiss();
                builder.listener.onOptionsSelect(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(), 0, v);
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog = new Dialog(builder.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        // Full width and only as tall as its content, pinned to the bottom of the screen.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items) {
        mOptions2 = options2Items;
        mWheel1.setAdapter(new ArrayWheelAdapter(options1Items));
        // The right wheel starts with the first list, so options2Items must hold at least one
        // list, and one per first-level item.
        mWheel2.setAdapter(new ArrayWheelAdapter(options2Items.get(0)));
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show in the wheel; indexOf
     * gives -1 for a missing item.
     */
    private static class ArrayWheelAdapter implements WheelAdapter<String> {
        private List<String> mItems;

        ArrayWheelAdapter(List<String> items) {
            mItems = items;
        }

        @Override
        public int getItemsCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int index) {
            return mItems.get(index);
        }

        @Override
        public int indexOf(String item) {
            return mItems.indexOf(item);
        }
    }
}
