// Stand-in for com.stone.richeditor.RichTextEditor (RichEditor widget), which no registry serves.
// A ScrollView over a vertical list of EditTexts and ImageViews; images are inserted at the cursor.
package com.stone.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RichTextEditor extends ScrollView {

	public static class EditData {
		public String inputStr;
		public String imagePath;
	}

	private final LinearLayout allLayout;
	private EditText lastFocusEdit;
	private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				lastFocusEdit = (EditText) v;
			}
		}
	};

	public RichTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		allLayout = new LinearLayout(context);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		lastFocusEdit = createEditText("");
		lastFocusEdit.setHint("请输入内容");
		allLayout.addView(lastFocusEdit);
	}

	private EditText createEditText(String text) {
		EditText et = new EditText(getContext());
		et.setText(text);
		et.setOnFocusChangeListener(focusListener);
		return et;
	}

	/**
	 * Splits the focused EditText at its cursor: the text before stays, then comes the image, then a new
	 * EditText holding the text after the cursor, which takes the focus.
	 */
	public void insertImage(String imagePath) {
		String text = lastFocusEdit.getText().toString();
		int cursor = lastFocusEdit.getSelectionStart();
		if (cursor < 0) {
			cursor = text.length();
		}
		int index = allLayout.indexOfChild(lastFocusEdit);
		lastFocusEdit.setText(text.substring(0, cursor));

		ImageView image = new ImageView(getContext());
		image.setAdjustViewBounds(true);
		image.setImageBitmap(PictureUtil.getSmallBitmap(imagePath));
		image.setTag(imagePath);
		allLayout.addView(image, index + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		EditText next = createEditText(text.substring(cursor));
		allLayout.addView(next, index + 2);
		lastFocusEdit = next;
		next.requestFocus();
	}

	/** The parts in order: inputStr for each text field, imagePath for each image. */
	public List<EditData> buildEditData() {
		List<EditData> list = new ArrayList<EditData>();
		for (int i = 0; i < allLayout.getChildCount(); i++) {
			View child = allLayout.getChildAt(i);
			EditData data = new EditData();
			if (child instanceof EditText) {
				data.inputStr = ((EditText) child).getText().toString();
			} else {
				data.imagePath = (String) child.getTag();
			}
			list.add(data);
		}
		return list;
	}
}
