package com.beltelio.blelogger.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltelio.blelogger.R;

/**
 * Title bar with a back button, a title, two right image buttons, a right text and a round
 * progress. The right text and the progress start hidden.
 */
public class NavigationBar extends LinearLayout {
	private ImageView btnLeft;
	private TextView tvTitle;
	private TextView tvRight;
	private RoundProgress roundProgress;
	private ImageView iv_end;
	private ImageView iv_end2;

	public NavigationBar(final Context context) {
		super(context);

		inflate(context, R.layout.navigation_bar, this);
		init();
	}

	@SuppressWarnings("ResourceType")
	public NavigationBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// inflate custom layout
		inflate(context, R.layout.navigation_bar, this);
		init();
	}

	/**
	 * init function
	 */
	public void init() {
		// block click event
		setClickable(true);
		// Replaces any layout params from XML: always full width, with height wrapping the
		// content.
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// left button
		btnLeft = findViewById(R.id.nav_imgBtn_back);
		// The default back action finishes the host. The cast requires the context to be an
		// Activity; otherwise the click throws ClassCastException.
		setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

		// title
		tvTitle = findViewById(R.id.bar_title);

		tvRight = findViewById(R.id.nav_tv_to);
		roundProgress = findViewById(R.id.roundProgress);

		// right button
		iv_end = findViewById(R.id.iv_end);
		iv_end2 = findViewById(R.id.iv_end2);


		// These stay hidden until setTextRight or setRoundProgress shows them.
		tvRight.setVisibility(GONE);
		roundProgress.setVisibility(GONE);

	}

	/**
	 * set left button image
	 * 
	 * @param id
	 *            resource id
	 */
	public void setBtnLeft(final int id) {
		// -1 hides the button; any other value is used as a drawable resource id and shows it.
		if (id == -1) {
			this.btnLeft.setVisibility(GONE);
		} else {
			this.btnLeft.setImageResource(id);
			this.btnLeft.setVisibility(VISIBLE);
		}
	}

	/**
	 * set right button image
	 * 
	 * @param id
	 *            resource id
	 */
	public void setBtnRight(final int id) {
		// Same -1 rule as setBtnLeft.
		if (id == -1) {
			iv_end.setVisibility(GONE);
		} else {
			iv_end.setImageResource(id);
			iv_end.setVisibility(VISIBLE);
		}
	}


	/**
	 * set second right button image
	 *
	 * @param id
	 *            resource id
	 */
	public void setBtnRight2(final int id) {
		if (id == -1) {
			iv_end2.setVisibility(GONE);
		} else {
			iv_end2.setImageResource(id);
			iv_end2.setVisibility(VISIBLE);
		}
	}

	/**
	 * set right RoundProgress visibility
	 *
	 * @param visible
	 *            visibility value
	 */
	public void setRoundProgress(int visible) {
		// Takes View visibility constants: VISIBLE, INVISIBLE or GONE.
		roundProgress.setVisibility(visible);
	}

	/**
	 * set right RoundProgress max
	 *
	 * @param value
	 *            max value
	 */
	public void setRoundProgressMax(int value) {
		roundProgress.setMax(value);
	}

	/**
	 * set right RoundProgress value
	 *
	 * @param value
	 *            progress value
	 */
	public void setRoundProgressValue(int value) {
		roundProgress.setProgress(value);
	}

	/**
	 * set right TextImage String
	 *
	 * @param text
	 *            String
	 */
	public void setTextRight(String text) {
		tvRight.setText(text);
		// Setting text always makes the right text visible, even though init hid it.
		tvRight.setVisibility(VISIBLE);
	}

	public void setTextRightDrawable(){
		tvRight.setCompoundDrawables(null,null,null,null);
	}

	/**
	 * add click listener for left button
	 * 
	 * @param listener
	 *            click listener to add
	 */
	public void setLeftClickListener(final View.OnClickListener listener) {
		this.btnLeft.setOnClickListener(listener);
	}

	/**
	 * add click listener for right button
	 * 
	 * @param listener
	 *            click listener to add
	 */
	public void setRightClickListener(final View.OnClickListener listener) {
		this.iv_end.setOnClickListener(listener);
	}


	/**
	 * add click listener for second right button
	 *
	 * @param listener
	 *            click listener to add
	 */
	public void setRightClickListener2(final View.OnClickListener listener) {
		this.iv_end2.setOnClickListener(listener);
	}

	/**
	 * add click listener for right TextImage
	 * 
	 * @param listener
	 *            click listener to add
	 */
	public void setRightTextImageClickListener(View.OnClickListener listener) {
		this.tvRight.setOnClickListener(listener);
	}

	public void setTitleString(final String title) {
		this.tvTitle.setText(title);
		this.tvTitle.setBackgroundColor(Color.TRANSPARENT);

		// Titles longer than 20 characters use the smaller size. The dimension is already in
		// pixels, hence COMPLEX_UNIT_PX. A null title throws here.
		if(title.length()>20){
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.sp_42));
		}else{
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.sp_48));
		}
	}

	public String getTitleString() {
		return tvTitle.getText().toString();
	}

	/**
	 * 设置一个家的按键
	 */
	public void setHome(Drawable drawable) {
		// Disabling the button keeps the default finish listener from firing; the title also moves
		// to the left.
		this.btnLeft.setEnabled(false);
		this.btnLeft.setImageDrawable(drawable);
		this.tvTitle.setGravity(Gravity.LEFT);
	}
}
