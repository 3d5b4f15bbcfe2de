/*
 * A comment input bar whose face button toggles a grid of faces from the shared emoji table;
 * tapping a face inserts its name at the cursor of the message field. The layout must contain
 * faceView as a GridView, et_sendmessage and btn_face. The table must be loaded before inflation,
 * or the grid stays empty.
 */
package com.bs.encc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.bs.encc.R;
import com.bs.encc.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入栏：btn_face打开表情面板faceView，点一个表情把它的[名称]插入et_sendmessage
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View faceView;
	private EditText editText;
	private List<String> names;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		faceView = findViewById(R.id.faceView);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_face).setOnClickListener(this);
		names = FaceConversionUtil.getInstace().getFaceNames();
		// Faces are listed in the same order as names, so a grid position picks the matching name
		// on click.
		List<String> faces = new ArrayList<String>();
		for (String name : names) {
			faces.add(FaceConversionUtil.getInstace().getFace(name));
		}
		GridView grid = (GridView) faceView;
		grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, faces));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tap switches the panel between visible and gone.
		faceView.setVisibility(faceView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name, not the face, is inserted at the selection start; selected text is not
		// replaced.
		editText.getText().insert(editText.getSelectionStart(), names.get(position));
	}

	/** 表情面板显示时隐藏它并返回true **/
	public boolean hideFaceView() {
		if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
